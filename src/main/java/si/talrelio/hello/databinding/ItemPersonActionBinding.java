/*
 * Binds the LinearLayout root of item_person_action to a Button and a TextView in final public
 * fields. inflate builds the view tree, optionally adds it to a parent, and calls bind. bind finds
 * actionButton and then nameText, building the binding only if both exist and otherwise throwing
 * with the missing id's name.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemPersonActionBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button actionButton;

  public final TextView nameText;

  private ItemPersonActionBinding(LinearLayout rootView, Button actionButton, TextView nameText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent; parent only lends layout params here, and the
    // flag is applied below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_person_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonActionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new ItemPersonActionBinding((LinearLayout) rootView, actionButton, nameText);
    }
    // With both views missing, only actionButton is reported, since its lookup runs first and
    // exits the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
