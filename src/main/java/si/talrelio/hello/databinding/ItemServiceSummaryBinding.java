/*
 * Binds the LinearLayout root of item_service_summary to two TextViews exposed as final public
 * fields. Both inflate overloads end in bind, and attachToParent decides whether the new root is
 * added to parent. bind looks up serviceNameText, then serviceStarsText, and throws a
 * NullPointerException naming the first one that is absent.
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

public final class ItemServiceSummaryBinding implements ViewBinding {
  /**
   * Only getRoot exposes it; its type relies on the cast to LinearLayout in bind.
   */
  private final LinearLayout rootView;

  public final TextView serviceNameText;

  public final TextView serviceStarsText;

  private ItemServiceSummaryBinding(LinearLayout rootView, TextView serviceNameText,
      TextView serviceStarsText) {
    this.rootView = rootView;
    this.serviceNameText = serviceNameText;
    this.serviceStarsText = serviceStarsText;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull ItemServiceSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, giving a detached root.
    return inflate(inflater, null, false);
  }

  public static @NonNull ItemServiceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps attaching out of the inflater; a true attachToParent is honoured below and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_service_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull ItemServiceSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.serviceNameText;
      TextView serviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameText == null) {
        break missingId;
      }

      id = R.id.serviceStarsText;
      TextView serviceStarsText = ViewBindings.findChildViewById(rootView, id);
      if (serviceStarsText == null) {
        break missingId;
      }

      // Reached once both lookups succeeded; the root must be a LinearLayout or this cast throws.
      return new ItemServiceSummaryBinding((LinearLayout) rootView, serviceNameText,
          serviceStarsText);
    }
    // Since each lookup sets id before its null test, id here names the failing view, e.g.
    // serviceStarsText when only the name view exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
