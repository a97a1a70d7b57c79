/*
 * Binds the LinearLayout root of item_notification_invite_row and its five required children (two
 * Buttons, an ImageView and two TextViews) to typed public fields. Both inflate overloads end in
 * bind, which looks up each child id in a fixed order. It then either builds the binding through
 * the private constructor or throws, naming the first id it could not find. Every field is final
 * and set only in the constructor, so a binding keeps referring to the views it was built from.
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

public final class ItemNotificationInviteRowBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that class; callers reach it only through
   * getRoot.
   */
  private final LinearLayout rootView;

  public final Button acceptButton;

  public final ImageView avatarImage;

  public final Button declineButton;

  public final TextView inviteText;

  public final TextView inviteTime;

  private ItemNotificationInviteRowBinding(LinearLayout rootView, Button acceptButton,
      ImageView avatarImage, Button declineButton, TextView inviteText, TextView inviteTime) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatarImage = avatarImage;
    this.declineButton = declineButton;
    this.inviteText = inviteText;
    this.inviteTime = inviteTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationInviteRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationInviteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only for layout params; attaching happens by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notification_invite_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationInviteRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.acceptButton;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.declineButton;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.inviteText;
      TextView inviteText = ViewBindings.findChildViewById(rootView, id);
      if (inviteText == null) {
        break missingId;
      }

      id = R.id.inviteTime;
      TextView inviteTime = ViewBindings.findChildViewById(rootView, id);
      if (inviteTime == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the cast requires the layout root to be a
      // LinearLayout.
      return new ItemNotificationInviteRowBinding((LinearLayout) rootView, acceptButton,
          avatarImage, declineButton, inviteText, inviteTime);
    }
    // id always holds the last id tried, so with both inviteText and inviteTime absent the message
    // names only inviteText, in the package:id/inviteText form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
