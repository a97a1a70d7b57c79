/*
 * Wraps the view tree of the call screen layout and exposes its 27 required child views as typed,
 * non-null fields. The inflate methods build the tree from R.layout.activity_call and pass its
 * root to bind. bind looks up every child by id and throws at the first one that is absent;
 * otherwise it hands all the views to the private constructor. Callers therefore get either a
 * complete binding or an exception, never a partly filled one. The binding only holds references
 * and never changes the views.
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

import org.osmdroid.views.MapView;
import org.webrtc.SurfaceViewRenderer;

import si.talrelio.hello.R;

/**
 * Every field is final and set once, so an instance stays tied to the one view tree it was bound
 * from; a new tree needs a new call to bind or inflate.
 */
public final class ActivityCallBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed as FrameLayout because bind casts the root to that type before
   * storing it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field refers directly to a view inside the bound tree, found by the id of the same
   * name; the fields cannot be null because bind builds no binding when any lookup fails.
   */
  @NonNull
  public final ImageButton acceptButton;

  @NonNull
  public final LinearLayout activeControlsRow;

  @NonNull
  public final TextView callDurationText;

  @NonNull
  public final TextView callStatusText;

  @NonNull
  public final TextView cameraToggleButton;

  @NonNull
  public final ImageButton declineButton;

  @NonNull
  public final ImageButton endCallButton;

  @NonNull
  public final LinearLayout incomingControlsRow;

  @NonNull
  public final TextView localVideoCloseButton;

  @NonNull
  public final FrameLayout localVideoContainer;

  @NonNull
  public final TextView localVideoFullscreenButton;

  @NonNull
  public final TextView localVideoRestoreButton;

  /**
   * Declared as a WebRTC SurfaceViewRenderer, so the view with this id must be of that class, or
   * bind throws a ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final SurfaceViewRenderer localVideoView;

  @NonNull
  public final TextView locationCloseButton;

  @NonNull
  public final TextView locationCompassOverlay;

  @NonNull
  public final FrameLayout locationContainer;

  @NonNull
  public final TextView locationFullscreenButton;

  @NonNull
  public final MapView locationMapView;

  @NonNull
  public final TextView locationRestoreButton;

  @NonNull
  public final TextView locationToggleButton;

  @NonNull
  public final TextView muteButton;

  @NonNull
  public final ImageView opponentAvatar;

  @NonNull
  public final LinearLayout opponentInfoContainer;

  @NonNull
  public final TextView opponentNameText;

  @NonNull
  public final SurfaceViewRenderer remoteVideoView;

  @NonNull
  public final TextView speakerButton;

  @NonNull
  public final TextView switchCameraButton;

  /**
   * Private, so bind is the only way to create a binding; bind passes the arguments in exactly
   * this order, and because many parameters share a type, such as the TextViews, a swapped pair
   * would still compile.
   */
  private ActivityCallBinding(@NonNull FrameLayout rootView, @NonNull ImageButton acceptButton,
      @NonNull LinearLayout activeControlsRow, @NonNull TextView callDurationText,
      @NonNull TextView callStatusText, @NonNull TextView cameraToggleButton,
      @NonNull ImageButton declineButton, @NonNull ImageButton endCallButton,
      @NonNull LinearLayout incomingControlsRow, @NonNull TextView localVideoCloseButton,
      @NonNull FrameLayout localVideoContainer, @NonNull TextView localVideoFullscreenButton,
      @NonNull TextView localVideoRestoreButton, @NonNull SurfaceViewRenderer localVideoView,
      @NonNull TextView locationCloseButton, @NonNull TextView locationCompassOverlay,
      @NonNull FrameLayout locationContainer, @NonNull TextView locationFullscreenButton,
      @NonNull MapView locationMapView, @NonNull TextView locationRestoreButton,
      @NonNull TextView locationToggleButton, @NonNull TextView muteButton,
      @NonNull ImageView opponentAvatar, @NonNull LinearLayout opponentInfoContainer,
      @NonNull TextView opponentNameText, @NonNull SurfaceViewRenderer remoteVideoView,
      @NonNull TextView speakerButton, @NonNull TextView switchCameraButton) {
    // Only reference copies happen here; constructing a binding leaves the view tree untouched.
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.activeControlsRow = activeControlsRow;
    this.callDurationText = callDurationText;
    this.callStatusText = callStatusText;
    this.cameraToggleButton = cameraToggleButton;
    this.declineButton = declineButton;
    this.endCallButton = endCallButton;
    this.incomingControlsRow = incomingControlsRow;
    this.localVideoCloseButton = localVideoCloseButton;
    this.localVideoContainer = localVideoContainer;
    this.localVideoFullscreenButton = localVideoFullscreenButton;
    this.localVideoRestoreButton = localVideoRestoreButton;
    this.localVideoView = localVideoView;
    this.locationCloseButton = locationCloseButton;
    this.locationCompassOverlay = locationCompassOverlay;
    this.locationContainer = locationContainer;
    this.locationFullscreenButton = locationFullscreenButton;
    this.locationMapView = locationMapView;
    this.locationRestoreButton = locationRestoreButton;
    this.locationToggleButton = locationToggleButton;
    this.muteButton = muteButton;
    this.opponentAvatar = opponentAvatar;
    this.opponentInfoContainer = opponentInfoContainer;
    this.opponentNameText = opponentNameText;
    this.remoteVideoView = remoteVideoView;
    this.speakerButton = speakerButton;
    this.switchCameraButton = switchCameraButton;
  }

  /**
   * Returns the same view that was passed to bind, narrowed to FrameLayout; every field's view
   * lies beneath it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent and is attached
   * nowhere; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false is the only combination in which passing no parent
    // is valid.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it derive the root's
    // layout params, while attaching separately below keeps the layout's own root as the returned
    // view. With attach set to true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, addView would throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any already inflated tree, not only one built by inflate. Each lookup's result is cast
   * to the field's type on assignment. A view with the right id but the wrong class therefore
   * fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    // The label sends every failed lookup to one shared error path, with id still holding the
    // failing id; if no break happens, the method returns from inside the block.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first is reported.
      // For example, if acceptButton exists but activeControlsRow and muteButton do not, the break
      // happens at the second check with id equal to R.id.activeControlsRow.
      id = R.id.acceptButton;
      ImageButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.activeControlsRow;
      LinearLayout activeControlsRow = ViewBindings.findChildViewById(rootView, id);
      if (activeControlsRow == null) {
        break missingId;
      }

      id = R.id.callDurationText;
      TextView callDurationText = ViewBindings.findChildViewById(rootView, id);
      if (callDurationText == null) {
        break missingId;
      }

      id = R.id.callStatusText;
      TextView callStatusText = ViewBindings.findChildViewById(rootView, id);
      if (callStatusText == null) {
        break missingId;
      }

      id = R.id.cameraToggleButton;
      TextView cameraToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraToggleButton == null) {
        break missingId;
      }

      id = R.id.declineButton;
      ImageButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.endCallButton;
      ImageButton endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.incomingControlsRow;
      LinearLayout incomingControlsRow = ViewBindings.findChildViewById(rootView, id);
      if (incomingControlsRow == null) {
        break missingId;
      }

      id = R.id.localVideoCloseButton;
      TextView localVideoCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (localVideoCloseButton == null) {
        break missingId;
      }

      id = R.id.localVideoContainer;
      FrameLayout localVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (localVideoContainer == null) {
        break missingId;
      }

      id = R.id.localVideoFullscreenButton;
      TextView localVideoFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (localVideoFullscreenButton == null) {
        break missingId;
      }

      id = R.id.localVideoRestoreButton;
      TextView localVideoRestoreButton = ViewBindings.findChildViewById(rootView, id);
      if (localVideoRestoreButton == null) {
        break missingId;
      }

      id = R.id.localVideoView;
      SurfaceViewRenderer localVideoView = ViewBindings.findChildViewById(rootView, id);
      if (localVideoView == null) {
        break missingId;
      }

      id = R.id.locationCloseButton;
      TextView locationCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (locationCloseButton == null) {
        break missingId;
      }

      id = R.id.locationCompassOverlay;
      TextView locationCompassOverlay = ViewBindings.findChildViewById(rootView, id);
      if (locationCompassOverlay == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      FrameLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.locationFullscreenButton;
      TextView locationFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (locationFullscreenButton == null) {
        break missingId;
      }

      id = R.id.locationMapView;
      MapView locationMapView = ViewBindings.findChildViewById(rootView, id);
      if (locationMapView == null) {
        break missingId;
      }

      id = R.id.locationRestoreButton;
      TextView locationRestoreButton = ViewBindings.findChildViewById(rootView, id);
      if (locationRestoreButton == null) {
        break missingId;
      }

      id = R.id.locationToggleButton;
      TextView locationToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (locationToggleButton == null) {
        break missingId;
      }

      id = R.id.muteButton;
      TextView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.opponentAvatar;
      ImageView opponentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (opponentAvatar == null) {
        break missingId;
      }

      id = R.id.opponentInfoContainer;
      LinearLayout opponentInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (opponentInfoContainer == null) {
        break missingId;
      }

      id = R.id.opponentNameText;
      TextView opponentNameText = ViewBindings.findChildViewById(rootView, id);
      if (opponentNameText == null) {
        break missingId;
      }

      id = R.id.remoteVideoView;
      SurfaceViewRenderer remoteVideoView = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoView == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      TextView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.switchCameraButton;
      TextView switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      // Reached only after all 27 lookups succeed; the cast requires the layout's root element to
      // be a FrameLayout, matching the type returned by getRoot.
      return new ActivityCallBinding((FrameLayout) rootView, acceptButton, activeControlsRow,
          callDurationText, callStatusText, cameraToggleButton, declineButton, endCallButton,
          incomingControlsRow, localVideoCloseButton, localVideoContainer,
          localVideoFullscreenButton, localVideoRestoreButton, localVideoView, locationCloseButton,
          locationCompassOverlay, locationContainer, locationFullscreenButton, locationMapView,
          locationRestoreButton, locationToggleButton, muteButton, opponentAvatar,
          opponentInfoContainer, opponentNameText, remoteVideoView, speakerButton,
          switchCameraButton);
    }
    // getResourceName turns the int id into its full resource name, in the form package:id/entry,
    // so the message names the view; an id unknown to these resources would raise
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of inflate and bind are not forced to catch
    // it; only the message tells which view was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
