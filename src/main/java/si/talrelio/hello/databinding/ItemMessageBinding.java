/*
 * Binds the item_message layout, one message row whose views cover text, photo, voice playback, a
 * video thumbnail preview and delete, save and report buttons. Either inflate overload inflates
 * the layout and passes the root to bind. bind resolves eleven child views in a fixed order and
 * creates the binding only when all are found. Any absent view stops construction with an
 * exception that names its id. getRoot returns the containing LinearLayout.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final ImageView messagePhoto;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageButton reportButton;

  @NonNull
  public final ImageButton saveButton;

  @NonNull
  public final TextView voiceDurationText;

  /**
   * A nested LinearLayout inside the row, distinct from the root, that holds the voice playback
   * views.
   */
  @NonNull
  public final LinearLayout voicePlaybackRow;

  /**
   * A FrameLayout container that is looked up like the other children and must also be present for
   * binding to succeed.
   */
  @NonNull
  public final FrameLayout youtubePreviewContainer;

  @NonNull
  public final ImageView youtubeThumbnail;

  /**
   * Private so instances come only from bind, after every view has been checked for null.
   */
  private ItemMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageButton deleteButton,
      @NonNull TextView messageBody, @NonNull ImageView messagePhoto,
      @NonNull TextView messageTime, @NonNull ImageButton playPauseButton,
      @NonNull ImageButton reportButton, @NonNull ImageButton saveButton,
      @NonNull TextView voiceDurationText, @NonNull LinearLayout voicePlaybackRow,
      @NonNull FrameLayout youtubePreviewContainer, @NonNull ImageView youtubeThumbnail) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.messageBody = messageBody;
    this.messagePhoto = messagePhoto;
    this.messageTime = messageTime;
    this.playPauseButton = playPauseButton;
    this.reportButton = reportButton;
    this.saveButton = saveButton;
    this.voiceDurationText = voiceDurationText;
    this.voicePlaybackRow = voicePlaybackRow;
    this.youtubePreviewContainer = youtubePreviewContainer;
    this.youtubeThumbnail = youtubeThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, for callers that add the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, while a non-null parent still provides layout
    // params. addView attaches the view only when attachToParent is true, and a null parent then
    // throws.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Written before every lookup so that, after a break, it holds the id of the first view that
    // was not found. With eleven lookups in sequence, a miss skips all later ones. Example:
    // deleteButton and messageBody are found but messagePhoto is null, so the remaining eight
    // lookups never run and messagePhoto is the only view named in the exception.
    int id;
    missingId: {
      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.messageBody;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.messagePhoto;
      ImageView messagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (messagePhoto == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.reportButton;
      ImageButton reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.voiceDurationText;
      TextView voiceDurationText = ViewBindings.findChildViewById(rootView, id);
      if (voiceDurationText == null) {
        break missingId;
      }

      id = R.id.voicePlaybackRow;
      // Found with a separate lookup of its own, like the other children, so a layout that drops
      // this row fails here.
      LinearLayout voicePlaybackRow = ViewBindings.findChildViewById(rootView, id);
      if (voicePlaybackRow == null) {
        break missingId;
      }

      id = R.id.youtubePreviewContainer;
      FrameLayout youtubePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePreviewContainer == null) {
        break missingId;
      }

      id = R.id.youtubeThumbnail;
      ImageView youtubeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (youtubeThumbnail == null) {
        break missingId;
      }

      // Every one of the eleven views is non-null here; the root itself must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ItemMessageBinding((LinearLayout) rootView, deleteButton, messageBody,
          messagePhoto, messageTime, playPauseButton, reportButton, saveButton, voiceDurationText,
          voicePlaybackRow, youtubePreviewContainer, youtubeThumbnail);
    }
    // getResourceName resolves the numeric id to its resource name, so the error text shows which
    // view is absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
