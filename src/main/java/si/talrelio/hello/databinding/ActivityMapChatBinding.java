/*
 * Binds a screen layout whose root is a LinearLayout and exposes five of its descendant views as
 * typed fields. Both inflate overloads inflate the layout and pass its root to bind. bind looks up
 * each view in turn and either returns a complete binding or throws a NullPointerException that
 * names the first missing id.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

/**
 * The private constructor means instances come only from bind, directly or through inflate.
 */
public final class ActivityMapChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ListView messagesList;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final Button sendButton;

  /**
   * bind calls this only after every lookup has succeeded, so no field is ever null.
   */
  private ActivityMapChatBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull EditText messageInput, @NonNull ListView messagesList, @NonNull TextView screenTitle,
      @NonNull Button sendButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.messageInput = messageInput;
    this.messagesList = messagesList;
    this.screenTitle = screenTitle;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root, and any attach is done by
    // the explicit addView below. Attaching with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_map_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapChatBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The ids are searched only within rootView, so other layouts that use the same id names, such
    // as backButton, do not affect this lookup.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messagesList;
      ListView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Any other root type throws ClassCastException even
      // after all five views are found.
      return new ActivityMapChatBinding((LinearLayout) rootView, backButton, messageInput,
          messagesList, screenTitle, sendButton);
    }
    // Example message: "Missing required view with ID: si.talrelio.hello:id/sendButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in the lookup order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
