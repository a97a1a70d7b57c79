/*
 * Collects the service detail layout's views under a LinearLayout root: a back control, photo,
 * name, stars and description texts, a directions button, and a contactRow LinearLayout with a
 * contact avatar and name. inflate builds R.layout.activity_service_detail and delegates to bind.
 * bind fetches the nine children in a fixed order and only then calls the private constructor.
 * contactAvatar and contactNameText are found by searching below the root, not inside contactRow,
 * so bind does not depend on which of them contactRow contains.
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

public final class ActivityServiceDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind casts it to LinearLayout, so the layout must have that
   * type at the top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactNameText;

  /**
   * A LinearLayout bound as its own field besides contactAvatar and contactNameText, so callers
   * can act on the row as a whole.
   */
  @NonNull
  public final LinearLayout contactRow;

  @NonNull
  public final Button directionsButton;

  @NonNull
  public final TextView serviceDescriptionText;

  @NonNull
  public final TextView serviceNameText;

  @NonNull
  public final ImageView servicePhoto;

  @NonNull
  public final TextView serviceStarsText;

  /**
   * Private, so only bind creates instances, and only after all nine lookups have returned views.
   */
  private ActivityServiceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backButton, @NonNull ImageView contactAvatar,
      @NonNull TextView contactNameText, @NonNull LinearLayout contactRow,
      @NonNull Button directionsButton, @NonNull TextView serviceDescriptionText,
      @NonNull TextView serviceNameText, @NonNull ImageView servicePhoto,
      @NonNull TextView serviceStarsText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contactAvatar = contactAvatar;
    this.contactNameText = contactNameText;
    this.contactRow = contactRow;
    this.directionsButton = directionsButton;
    this.serviceDescriptionText = serviceDescriptionText;
    this.serviceNameText = serviceNameText;
    this.servicePhoto = servicePhoto;
    this.serviceStarsText = serviceStarsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, leaving the root free to be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by the inflater; true with a
    // null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.activity_service_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceDetailBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error below.
    int id;
    // Lookups go backButton, contactAvatar, contactNameText, contactRow, directionsButton, then
    // the service views, so if contactRow and servicePhoto are both missing the message names
    // contactRow.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contactAvatar;
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contactNameText;
      TextView contactNameText = ViewBindings.findChildViewById(rootView, id);
      if (contactNameText == null) {
        break missingId;
      }

      id = R.id.contactRow;
      LinearLayout contactRow = ViewBindings.findChildViewById(rootView, id);
      if (contactRow == null) {
        break missingId;
      }

      id = R.id.directionsButton;
      Button directionsButton = ViewBindings.findChildViewById(rootView, id);
      if (directionsButton == null) {
        break missingId;
      }

      id = R.id.serviceDescriptionText;
      TextView serviceDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (serviceDescriptionText == null) {
        break missingId;
      }

      id = R.id.serviceNameText;
      TextView serviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameText == null) {
        break missingId;
      }

      id = R.id.servicePhoto;
      ImageView servicePhoto = ViewBindings.findChildViewById(rootView, id);
      if (servicePhoto == null) {
        break missingId;
      }

      id = R.id.serviceStarsText;
      TextView serviceStarsText = ViewBindings.findChildViewById(rootView, id);
      if (serviceStarsText == null) {
        break missingId;
      }

      // All nine children were found; the cast still throws ClassCastException if the root is not
      // a LinearLayout.
      return new ActivityServiceDetailBinding((LinearLayout) rootView, backButton, contactAvatar,
          contactNameText, contactRow, directionsButton, serviceDescriptionText, serviceNameText,
          servicePhoto, serviceStarsText);
    }
    // For a missing star count view this yields "si.talrelio.hello:id/serviceStarsText", so the
    // message reads "Missing required view with ID: si.talrelio.hello:id/serviceStarsText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
