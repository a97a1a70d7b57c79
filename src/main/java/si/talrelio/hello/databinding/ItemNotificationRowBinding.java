/*
 * Binds the LinearLayout root of item_notification_row to an ImageView and three TextViews exposed
 * as final public fields. The inflate overloads inflate the layout and hand the root to bind. bind
 * resolves the four ids in a fixed order and either calls the private constructor or throws a
 * NullPointerException naming the first absent id.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemNotificationRowBinding implements ViewBinding {
  /**
   * Private, with getRoot as the only accessor; its LinearLayout type comes from the cast in bind.
   */
  private final LinearLayout rootView;

  public final ImageView avatarImage;

  public final TextView rowSubtitle;

  public final TextView rowTime;

  public final TextView rowTitle;

  private ItemNotificationRowBinding(LinearLayout rootView, ImageView avatarImage,
      TextView rowSubtitle, TextView rowTime, TextView rowTitle) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.rowSubtitle = rowSubtitle;
    this.rowTime = rowTime;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added to parent afterwards, so a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_notification_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.avatarImage;
      // The generic lookup returns the declared type, so a view with this id of another class
      // fails with ClassCastException rather than reaching the null check.
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.rowSubtitle;
      TextView rowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rowSubtitle == null) {
        break missingId;
      }

      id = R.id.rowTime;
      TextView rowTime = ViewBindings.findChildViewById(rootView, id);
      if (rowTime == null) {
        break missingId;
      }

      id = R.id.rowTitle;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // All four lookups succeeded here; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ItemNotificationRowBinding((LinearLayout) rootView, avatarImage, rowSubtitle,
          rowTime, rowTitle);
    }
    // Because each lookup assigns id before it tests, id is definitely assigned here and names the
    // view that stopped the block, e.g. rowTime when rowSubtitle exists but rowTime does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
