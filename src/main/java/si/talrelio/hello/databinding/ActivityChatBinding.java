/*
 * Binds the chat screen layout, R.layout.activity_chat, and exposes its 16 required child views as
 * typed, non-null fields under a LinearLayout root. Both inflate overloads end in bind, which
 * searches the tree for each id in field order. bind throws at the first missing view, and
 * otherwise passes all the views to the private constructor. An instance only keeps references to
 * the views and never changes them.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button attachPhotoButton;

  @NonNull
  public final Button autoDeleteButton;

  @NonNull
  public final Button cancelRecordingButton;

  @NonNull
  public final ImageView chatAvatar;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final LinearLayout gameBanner;

  @NonNull
  public final TextView gameBannerText;

  @NonNull
  public final Button gameButton;

  /**
   * Typed as EditText, so the view with this id must be an EditText or a subclass; any other class
   * makes bind throw a ClassCastException.
   */
  @NonNull
  public final EditText messageInput;

  /**
   * ListView reference only; the binding sets no adapter, so the list shows nothing until the
   * caller gives it one.
   */
  @NonNull
  public final ListView messagesList;

  @NonNull
  public final Button micButton;

  @NonNull
  public final TextView recordingDurationText;

  @NonNull
  public final LinearLayout recordingIndicatorRow;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button videoCallButton;

  @NonNull
  public final Button voiceCallButton;

  /**
   * Private, so bind is the only caller; its argument order must match bind's call exactly, since
   * several neighbouring parameters are all Buttons and a swap would compile unnoticed.
   */
  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull Button attachPhotoButton,
      @NonNull Button autoDeleteButton, @NonNull Button cancelRecordingButton,
      @NonNull ImageView chatAvatar, @NonNull TextView chatTitle, @NonNull LinearLayout gameBanner,
      @NonNull TextView gameBannerText, @NonNull Button gameButton,
      @NonNull EditText messageInput, @NonNull ListView messagesList, @NonNull Button micButton,
      @NonNull TextView recordingDurationText, @NonNull LinearLayout recordingIndicatorRow,
      @NonNull Button sendButton, @NonNull Button videoCallButton, @NonNull Button voiceCallButton) {
    this.rootView = rootView;
    this.attachPhotoButton = attachPhotoButton;
    this.autoDeleteButton = autoDeleteButton;
    this.cancelRecordingButton = cancelRecordingButton;
    this.chatAvatar = chatAvatar;
    this.chatTitle = chatTitle;
    this.gameBanner = gameBanner;
    this.gameBannerText = gameBannerText;
    this.gameButton = gameButton;
    this.messageInput = messageInput;
    this.messagesList = messagesList;
    this.micButton = micButton;
    this.recordingDurationText = recordingDurationText;
    this.recordingIndicatorRow = recordingIndicatorRow;
    this.sendButton = sendButton;
    this.videoCallButton = videoCallButton;
    this.voiceCallButton = voiceCallButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach gives the root layout params from
    // parent but keeps the returned view as the layout's root; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // A true attachToParent with a null parent, which the one-argument overload never passes,
    // would make addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that contains these ids beneath rootView, whether it came from inflate or
   * from the caller's own inflation.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    missingId: {
      // The first absent view in this order is the one reported. For example, if chatAvatar and
      // sendButton are both missing, the block exits at the fourth check with id equal to
      // R.id.chatAvatar.
      id = R.id.attachPhotoButton;
      Button attachPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (attachPhotoButton == null) {
        break missingId;
      }

      id = R.id.autoDeleteButton;
      Button autoDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (autoDeleteButton == null) {
        break missingId;
      }

      id = R.id.cancelRecordingButton;
      Button cancelRecordingButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelRecordingButton == null) {
        break missingId;
      }

      id = R.id.chatAvatar;
      ImageView chatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (chatAvatar == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      id = R.id.gameBanner;
      LinearLayout gameBanner = ViewBindings.findChildViewById(rootView, id);
      if (gameBanner == null) {
        break missingId;
      }

      id = R.id.gameBannerText;
      TextView gameBannerText = ViewBindings.findChildViewById(rootView, id);
      if (gameBannerText == null) {
        break missingId;
      }

      id = R.id.gameButton;
      Button gameButton = ViewBindings.findChildViewById(rootView, id);
      if (gameButton == null) {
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

      id = R.id.micButton;
      Button micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.recordingDurationText;
      TextView recordingDurationText = ViewBindings.findChildViewById(rootView, id);
      if (recordingDurationText == null) {
        break missingId;
      }

      id = R.id.recordingIndicatorRow;
      LinearLayout recordingIndicatorRow = ViewBindings.findChildViewById(rootView, id);
      if (recordingIndicatorRow == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.videoCallButton;
      Button videoCallButton = ViewBindings.findChildViewById(rootView, id);
      if (videoCallButton == null) {
        break missingId;
      }

      id = R.id.voiceCallButton;
      Button voiceCallButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceCallButton == null) {
        break missingId;
      }

      // Reached only when all 16 lookups returned a view; the root cast is the last check that can
      // fail.
      return new ActivityChatBinding((LinearLayout) rootView, attachPhotoButton, autoDeleteButton,
          cancelRecordingButton, chatAvatar, chatTitle, gameBanner, gameBannerText, gameButton,
          messageInput, messagesList, micButton, recordingDurationText, recordingIndicatorRow,
          sendButton, videoCallButton, voiceCallButton);
    }
    // Converts the numeric id into its package:id/entry name, so the exception message names the
    // missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
