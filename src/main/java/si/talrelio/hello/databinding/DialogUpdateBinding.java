/*
 * Binds the seven views of the dialog_update layout to public final fields under a LinearLayout
 * root. They are a title and a changelog text, later and now buttons, and a progress bar, a
 * progress text and a LinearLayout group. inflate builds the tree and passes its root to bind,
 * which looks each view up once and throws if one is absent. The binding holds no state beyond
 * these references, so callers drive the dialog through the fields.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView updateChangelog;

  @NonNull
  public final Button updateLaterButton;

  @NonNull
  public final Button updateNowButton;

  @NonNull
  public final ProgressBar updateProgressBar;

  /**
   * Typed as LinearLayout, so the view with this id must be one, because bind casts it on
   * assignment.
   */
  @NonNull
  public final LinearLayout updateProgressGroup;

  @NonNull
  public final TextView updateProgressText;

  @NonNull
  public final TextView updateTitle;

  private DialogUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView updateChangelog, @NonNull Button updateLaterButton,
      @NonNull Button updateNowButton, @NonNull ProgressBar updateProgressBar,
      @NonNull LinearLayout updateProgressGroup, @NonNull TextView updateProgressText,
      @NonNull TextView updateTitle) {
    this.rootView = rootView;
    this.updateChangelog = updateChangelog;
    this.updateLaterButton = updateLaterButton;
    this.updateNowButton = updateNowButton;
    this.updateProgressBar = updateProgressBar;
    this.updateProgressGroup = updateProgressGroup;
    this.updateProgressText = updateProgressText;
    this.updateTitle = updateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates on its own, with no parent for layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    // Attaching by hand after inflation keeps the returned root as the inflated layout. A null
    // parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in the order written. The first null breaks out with id set to that view's
    // id and skips the rest.
    missingId: {
      id = R.id.updateChangelog;
      TextView updateChangelog = ViewBindings.findChildViewById(rootView, id);
      if (updateChangelog == null) {
        break missingId;
      }

      id = R.id.updateLaterButton;
      Button updateLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (updateLaterButton == null) {
        break missingId;
      }

      id = R.id.updateNowButton;
      Button updateNowButton = ViewBindings.findChildViewById(rootView, id);
      if (updateNowButton == null) {
        break missingId;
      }

      id = R.id.updateProgressBar;
      ProgressBar updateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressBar == null) {
        break missingId;
      }

      id = R.id.updateProgressGroup;
      // The generic lookup result is cast to LinearLayout here, so a view of another type with
      // this id throws ClassCastException instead of reaching the missing-view message.
      LinearLayout updateProgressGroup = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressGroup == null) {
        break missingId;
      }

      id = R.id.updateProgressText;
      TextView updateProgressText = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressText == null) {
        break missingId;
      }

      id = R.id.updateTitle;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      // Every field is non-null at this point, which matches the @NonNull annotations on the
      // fields.
      return new DialogUpdateBinding((LinearLayout) rootView, updateChangelog, updateLaterButton,
          updateNowButton, updateProgressBar, updateProgressGroup, updateProgressText, updateTitle);
    }
    // Converts the id to its resource name; for example, it ends in id/updateTitle when only the
    // last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
