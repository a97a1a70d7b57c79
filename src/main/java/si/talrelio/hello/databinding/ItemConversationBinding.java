/*
 * Binds the views of the item_conversation layout to typed fields, so a caller reaches the avatar,
 * name, last-message text, missed-call and game-invite labels, mute toggle and delete button
 * without its own lookups. Both inflate overloads end in bind, which finds every child by id
 * before it calls the private constructor. A binding therefore never holds a null view. getRoot
 * returns the LinearLayout that contains them all.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView gameInviteIcon;

  @NonNull
  public final TextView lastMessageText;

  @NonNull
  public final TextView missedCallIcon;

  @NonNull
  public final ToggleButton muteToggle;

  @NonNull
  public final TextView nameText;

  private ItemConversationBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull Button deleteButton, @NonNull TextView gameInviteIcon,
      @NonNull TextView lastMessageText, @NonNull TextView missedCallIcon,
      @NonNull ToggleButton muteToggle, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.deleteButton = deleteButton;
    this.gameInviteIcon = gameInviteIcon;
    this.lastMessageText = lastMessageText;
    this.missedCallIcon = missedCallIcon;
    this.muteToggle = muteToggle;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only supplies layout params, and
    // attaching happens below. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup returns null, break skips the return
    // and lands on the throw, with id still naming that view. Example: avatarImage is found and
    // deleteButton is null, so id equals R.id.deleteButton and only that name is reported, even if
    // later views are also absent.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.gameInviteIcon;
      TextView gameInviteIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameInviteIcon == null) {
        break missingId;
      }

      id = R.id.lastMessageText;
      TextView lastMessageText = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageText == null) {
        break missingId;
      }

      id = R.id.missedCallIcon;
      TextView missedCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (missedCallIcon == null) {
        break missingId;
      }

      id = R.id.muteToggle;
      ToggleButton muteToggle = ViewBindings.findChildViewById(rootView, id);
      if (muteToggle == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemConversationBinding((LinearLayout) rootView, avatarImage, deleteButton,
          gameInviteIcon, lastMessageText, missedCallIcon, muteToggle, nameText);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
