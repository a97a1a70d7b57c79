/*
 * Binds the LinearLayout root of item_pending_invite to an ImageView, an ImageButton and a
 * TextView as final public fields. Either inflate overload inflates the layout, optionally adds it
 * to a parent, and passes the root to bind. bind looks the three ids up in the order avatarImage,
 * cancelInviteButton, nameText and fails on the first one absent.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemPendingInviteBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView avatarImage;

  /**
   * Declared as ImageButton, so the layout's view with this id must be that class or bind fails
   * with ClassCastException.
   */
  public final ImageButton cancelInviteButton;

  public final TextView nameText;

  private ItemPendingInviteBinding(LinearLayout rootView, ImageView avatarImage,
      ImageButton cancelInviteButton, TextView nameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.cancelInviteButton = cancelInviteButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPendingInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container-derived layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPendingInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done by hand, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_pending_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPendingInviteBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.cancelInviteButton;
      ImageButton cancelInviteButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelInviteButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only after all three lookups returned views; the root itself must be a
      // LinearLayout for this cast.
      return new ItemPendingInviteBinding((LinearLayout) rootView, avatarImage, cancelInviteButton,
          nameText);
    }
    // id is the id of the lookup that broke out, e.g. cancelInviteButton when avatarImage exists
    // but the button does not; getResourceName turns it into a package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
