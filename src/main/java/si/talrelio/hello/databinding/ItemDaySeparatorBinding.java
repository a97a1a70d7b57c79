/*
 * Wraps the item_day_separator layout, whose single required child is the dayLabel text view.
 * inflate creates the root and bind checks that dayLabel is present before it builds the binding.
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

public final class ItemDaySeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayLabel;

  private ItemDaySeparatorBinding(@NonNull LinearLayout rootView, @NonNull TextView dayLabel) {
    this.rootView = rootView;
    this.dayLabel = dayLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaySeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaySeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here. The view is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_day_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDaySeparatorBinding bind(@NonNull View rootView) {
    // With one view there is nothing to track, so the id is checked and reported directly instead
    // of through a running id variable.
    TextView dayLabel = ViewBindings.findChildViewById(rootView, R.id.dayLabel);
    if (dayLabel == null) {
      String missingId = rootView.getResources().getResourceName(R.id.dayLabel);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException unless the layout root is a LinearLayout.
    return new ItemDaySeparatorBinding((LinearLayout) rootView, dayLabel);
  }
}
