/*
 * Binds a detail screen layout whose root is a LinearLayout and exposes fourteen of its descendant
 * views, including an osmdroid MapView, as typed non-null fields. Both inflate overloads inflate
 * the layout and hand its root to bind. bind resolves every id in a fixed order and builds the
 * object only if all of them are found; otherwise it throws, naming the first missing id. The
 * fields never change after construction.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import si.talrelio.hello.R;

/**
 * Callers cannot construct this directly; the private constructor is reached only from bind.
 */
public final class ActivityMapDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addMemberButton;

  /**
   * The lookup checks the view only against TextView, so a Button with this id also passes, since
   * Button extends TextView.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView editMapButton;

  @NonNull
  public final TextView fullscreenToggleButton;

  @NonNull
  public final Button leaveMapButton;

  @NonNull
  public final Button mapChatButton;

  /**
   * Both this container and mapView are looked up separately, so each id must exist somewhere
   * under the root. The code does not check whether one is nested in the other.
   */
  @NonNull
  public final FrameLayout mapContainer;

  /**
   * The view with this id must be an osmdroid MapView or a subclass of it, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final EditText memberSearchInput;

  @NonNull
  public final ListView membersList;

  @NonNull
  public final LinearLayout pendingInvitesContainer;

  @NonNull
  public final TextView radiusText;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final Button toggleVisibilityButton;

  /**
   * bind calls this only when all fourteen lookups have returned views, so every NonNull
   * annotation holds.
   */
  private ActivityMapDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button addMemberButton, @NonNull TextView backButton,
      @NonNull TextView editMapButton, @NonNull TextView fullscreenToggleButton,
      @NonNull Button leaveMapButton, @NonNull Button mapChatButton,
      @NonNull FrameLayout mapContainer, @NonNull MapView mapView,
      @NonNull EditText memberSearchInput, @NonNull ListView membersList,
      @NonNull LinearLayout pendingInvitesContainer, @NonNull TextView radiusText,
      @NonNull TextView screenTitle, @NonNull Button toggleVisibilityButton) {
    this.rootView = rootView;
    this.addMemberButton = addMemberButton;
    this.backButton = backButton;
    this.editMapButton = editMapButton;
    this.fullscreenToggleButton = fullscreenToggleButton;
    this.leaveMapButton = leaveMapButton;
    this.mapChatButton = mapChatButton;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.memberSearchInput = memberSearchInput;
    this.membersList = membersList;
    this.pendingInvitesContainer = pendingInvitesContainer;
    this.radiusText = radiusText;
    this.screenTitle = screenTitle;
    this.toggleVisibilityButton = toggleVisibilityButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root, which bind needs, while a non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.activity_map_detail, parent, false);
    // Asking to attach requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups stop at the first failure. For example, if memberSearchInput and radiusText are both
    // absent, only memberSearchInput appears in the message.
    missingId: {
      id = R.id.addMemberButton;
      Button addMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (addMemberButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.editMapButton;
      TextView editMapButton = ViewBindings.findChildViewById(rootView, id);
      if (editMapButton == null) {
        break missingId;
      }

      id = R.id.fullscreenToggleButton;
      TextView fullscreenToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenToggleButton == null) {
        break missingId;
      }

      id = R.id.leaveMapButton;
      Button leaveMapButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveMapButton == null) {
        break missingId;
      }

      id = R.id.mapChatButton;
      Button mapChatButton = ViewBindings.findChildViewById(rootView, id);
      if (mapChatButton == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The result is cast to MapView on assignment, so a view of another type with this id throws
      // ClassCastException instead of breaking out.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.memberSearchInput;
      EditText memberSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (memberSearchInput == null) {
        break missingId;
      }

      id = R.id.membersList;
      ListView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.pendingInvitesContainer;
      LinearLayout pendingInvitesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingInvitesContainer == null) {
        break missingId;
      }

      id = R.id.radiusText;
      TextView radiusText = ViewBindings.findChildViewById(rootView, id);
      if (radiusText == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.toggleVisibilityButton;
      Button toggleVisibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleVisibilityButton == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. Any other root type throws ClassCastException here
      // even after every child is found.
      return new ActivityMapDetailBinding((LinearLayout) rootView, addMemberButton, backButton,
          editMapButton, fullscreenToggleButton, leaveMapButton, mapChatButton, mapContainer,
          mapView, memberSearchInput, membersList, pendingInvitesContainer, radiusText, screenTitle,
          toggleVisibilityButton);
    }
    // Produces, for example, "Missing required view with ID: si.talrelio.hello:id/mapView".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means neither inflate overload can return a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
