/*
 * Wraps one item_area_user view tree, a LinearLayout root with an avatar image, a name text and a
 * message button, so the code that fills it can use typed fields. inflate builds the tree and
 * binds it, and bind alone serves a tree inflated elsewhere.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemAreaUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final Button messageButton;

  @NonNull
  public final TextView nameText;

  private ItemAreaUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull Button messageButton, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.messageButton = messageButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAreaUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot apply the root's layout attributes against a container.
    // To keep them without adding the view, pass a parent with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAreaUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_area_user, parent, false);
    // When this is true, parent must be non-null. The root is added after inflation so that bind
    // still receives the root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAreaUserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break exits with the missing view's id for the message
    // below.
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.messageButton;
      Button messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; all three children are already known to be
      // non-null here.
      return new ItemAreaUserBinding((LinearLayout) rootView, avatarImage, messageButton, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
