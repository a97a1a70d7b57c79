/*
 * Binds the single TextView of the item_call_event layout, callEventLabel, under a LinearLayout
 * root, either through inflate or directly through bind.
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

public final class ItemCallEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callEventLabel;

  private ItemCallEventBinding(@NonNull LinearLayout rootView, @NonNull TextView callEventLabel) {
    this.rootView = rootView;
    this.callEventLabel = callEventLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no container, nothing is attached and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_call_event, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallEventBinding bind(@NonNull View rootView) {
    // Only one lookup is needed, so a single null check throws right away with the view's resource
    // name.
    int id = R.id.callEventLabel;
    TextView callEventLabel = ViewBindings.findChildViewById(rootView, id);
    if (callEventLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
    return new ItemCallEventBinding((LinearLayout) rootView, callEventLabel);
  }
}
