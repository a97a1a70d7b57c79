/*
 * Binds one chat message row from item_map_chat_message: sender name, message body and time texts.
 * Both inflate paths finish in bind, which looks up the three texts by id before it calls the
 * constructor. A layout missing any of them raises an exception naming the first absent one, so
 * callers can use the fields without null checks.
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

public final class ItemMapChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageBodyText;

  @NonNull
  public final TextView messageTimeText;

  @NonNull
  public final TextView senderNameText;

  private ItemMapChatMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageBodyText, @NonNull TextView messageTimeText,
      @NonNull TextView senderNameText) {
    this.rootView = rootView;
    this.messageBodyText = messageBodyText;
    this.messageTimeText = messageTimeText;
    this.senderNameText = senderNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this step; addView attaches the view when
    // attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.item_map_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapChatMessageBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here. A null result breaks to the throw, and the message
    // uses the id of that first missing view. Example: messageBodyText found and messageTimeText
    // null means senderNameText is skipped and messageTimeText is named.
    int id;
    missingId: {
      id = R.id.messageBodyText;
      TextView messageBodyText = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyText == null) {
        break missingId;
      }

      id = R.id.messageTimeText;
      TextView messageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeText == null) {
        break missingId;
      }

      id = R.id.senderNameText;
      TextView senderNameText = ViewBindings.findChildViewById(rootView, id);
      if (senderNameText == null) {
        break missingId;
      }

      // Reached only with all three texts found; the root must be a LinearLayout.
      return new ItemMapChatMessageBinding((LinearLayout) rootView, messageBodyText,
          messageTimeText, senderNameText);
    }
    // Maps the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
