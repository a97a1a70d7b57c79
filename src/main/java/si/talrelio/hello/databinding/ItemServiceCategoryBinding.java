/*
 * Binds the LinearLayout root of item_service_category to two TextViews held in final public
 * fields. inflate creates the view tree, attaches it to parent only on request, and calls bind.
 * bind resolves categoryIcon and then categoryName, returning a binding only when both exist.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemServiceCategoryBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Bound as a TextView, so the view with this id in the layout must be a TextView or bind throws
   * ClassCastException.
   */
  public final TextView categoryIcon;

  public final TextView categoryName;

  private ItemServiceCategoryBinding(LinearLayout rootView, TextView categoryIcon,
      TextView categoryName) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so nothing is attached and no parent layout params are generated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent is handled below and then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_service_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.categoryIcon;
      TextView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // Both children were found; the layout root must be a LinearLayout for this cast to succeed.
      return new ItemServiceCategoryBinding((LinearLayout) rootView, categoryIcon, categoryName);
    }
    // id is left on the lookup that failed, so a missing categoryName is reported even though
    // categoryIcon was found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
