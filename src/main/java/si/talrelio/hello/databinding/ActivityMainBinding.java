/*
 * Wraps one inflated screen layout whose root is a FrameLayout and exposes fourteen of its
 * descendant views as typed, non-null fields. Both inflate overloads inflate the layout and hand
 * its root to bind, which looks up each view by id and builds the object only when every lookup
 * succeeds. If any lookup fails, bind throws instead of returning a partial object, so holding an
 * instance means every field is present. The fields are final and set once in the private
 * constructor, so a binding always refers to the same views.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import si.talrelio.hello.R;

/**
 * Instances can only be made through bind, directly or via inflate, because the constructor is
 * private.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to FrameLayout, and getRoot returns it unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout chatOverlay;

  @NonNull
  public final ImageButton conversationsButton;

  @NonNull
  public final ToggleButton invisibleToggle;

  @NonNull
  public final FrameLayout mapRippleOverlay;

  /**
   * This type comes from the osmdroid library, so the view with this id must be an osmdroid
   * MapView or a subclass of it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageButton mapsFab;

  @NonNull
  public final ImageButton notificationBell;

  @NonNull
  public final ImageButton profileButton;

  @NonNull
  public final ImageButton publicChatFab;

  @NonNull
  public final TextView radiusCodeText;

  @NonNull
  public final ImageButton refreshNearbyButton;

  @NonNull
  public final ImageButton servicesFab;

  @NonNull
  public final Button switchZoneButton;

  @NonNull
  public final LinearLayout topBar;

  /**
   * Only bind calls this, and only after all fourteen lookups have returned non-null views, which
   * is what makes the NonNull annotations hold.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout chatOverlay,
      @NonNull ImageButton conversationsButton, @NonNull ToggleButton invisibleToggle,
      @NonNull FrameLayout mapRippleOverlay, @NonNull MapView mapView,
      @NonNull ImageButton mapsFab, @NonNull ImageButton notificationBell,
      @NonNull ImageButton profileButton, @NonNull ImageButton publicChatFab,
      @NonNull TextView radiusCodeText, @NonNull ImageButton refreshNearbyButton,
      @NonNull ImageButton servicesFab, @NonNull Button switchZoneButton,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.chatOverlay = chatOverlay;
    this.conversationsButton = conversationsButton;
    this.invisibleToggle = invisibleToggle;
    this.mapRippleOverlay = mapRippleOverlay;
    this.mapView = mapView;
    this.mapsFab = mapsFab;
    this.notificationBell = notificationBell;
    this.profileButton = profileButton;
    this.publicChatFab = publicChatFab;
    this.radiusCodeText = radiusCodeText;
    this.refreshNearbyButton = refreshNearbyButton;
    this.servicesFab = servicesFab;
    this.switchZoneButton = switchZoneButton;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root's layout_ attributes have no parent to build layout
   * params from.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is attached before bind, so if a lookup throws, the view stays in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run in this fixed order, and the first one that fails ends the search. For example,
    // if both mapView and topBar are missing, only mapView is reported.
    missingId: {
      id = R.id.chatOverlay;
      // The search covers only rootView's subtree. If a view has this id but is not a
      // LinearLayout, the assignment throws ClassCastException rather than breaking out.
      LinearLayout chatOverlay = ViewBindings.findChildViewById(rootView, id);
      if (chatOverlay == null) {
        break missingId;
      }

      id = R.id.conversationsButton;
      ImageButton conversationsButton = ViewBindings.findChildViewById(rootView, id);
      if (conversationsButton == null) {
        break missingId;
      }

      id = R.id.invisibleToggle;
      ToggleButton invisibleToggle = ViewBindings.findChildViewById(rootView, id);
      if (invisibleToggle == null) {
        break missingId;
      }

      id = R.id.mapRippleOverlay;
      FrameLayout mapRippleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mapRippleOverlay == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mapsFab;
      ImageButton mapsFab = ViewBindings.findChildViewById(rootView, id);
      if (mapsFab == null) {
        break missingId;
      }

      id = R.id.notificationBell;
      ImageButton notificationBell = ViewBindings.findChildViewById(rootView, id);
      if (notificationBell == null) {
        break missingId;
      }

      id = R.id.profileButton;
      ImageButton profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.publicChatFab;
      ImageButton publicChatFab = ViewBindings.findChildViewById(rootView, id);
      if (publicChatFab == null) {
        break missingId;
      }

      id = R.id.radiusCodeText;
      TextView radiusCodeText = ViewBindings.findChildViewById(rootView, id);
      if (radiusCodeText == null) {
        break missingId;
      }

      id = R.id.refreshNearbyButton;
      ImageButton refreshNearbyButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshNearbyButton == null) {
        break missingId;
      }

      id = R.id.servicesFab;
      ImageButton servicesFab = ViewBindings.findChildViewById(rootView, id);
      if (servicesFab == null) {
        break missingId;
      }

      id = R.id.switchZoneButton;
      Button switchZoneButton = ViewBindings.findChildViewById(rootView, id);
      if (switchZoneButton == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // This cast requires the root itself to be a FrameLayout. A LinearLayout root throws
      // ClassCastException here even when all fourteen views were found.
      return new ActivityMainBinding((FrameLayout) rootView, chatOverlay, conversationsButton,
          invisibleToggle, mapRippleOverlay, mapView, mapsFab, notificationBell, profileButton,
          publicChatFab, radiusCodeText, refreshNearbyButton, servicesFab, switchZoneButton,
          topBar);
    }
    // Reached only by a break. The message carries the full resource name, e.g. "Missing required
    // view with ID: si.talrelio.hello:id/topBar".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException instead of a null result, so neither inflate nor bind
    // ever returns a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
