/*
 * Exposes the service categories layout: a LinearLayout root with a back TextView, a title, a
 * GridView and an emptyText TextView. inflate builds R.layout.activity_service_categories and
 * passes the result to bind. bind finds all four children in a fixed order before building the
 * binding. categoriesGrid and emptyText are both required, so every binding has both whatever the
 * grid later holds.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityServiceCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the backButton id in this layout must be on a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final GridView categoriesGrid;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView screenTitle;

  private ActivityServiceCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backButton, @NonNull GridView categoriesGrid,
      @NonNull TextView emptyText, @NonNull TextView screenTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.categoriesGrid = categoriesGrid;
    this.emptyText = emptyText;
    this.screenTitle = screenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, which throws
    // a NullPointerException for a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_service_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceCategoriesBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error below.
    int id;
    // Checked from backButton to screenTitle, so with both emptyText and screenTitle missing the
    // message names emptyText.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.categoriesGrid;
      GridView categoriesGrid = ViewBindings.findChildViewById(rootView, id);
      if (categoriesGrid == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a non-LinearLayout root fails this cast with
      // ClassCastException.
      return new ActivityServiceCategoriesBinding((LinearLayout) rootView, backButton,
          categoriesGrid, emptyText, screenTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
