/*
 * Holds typed references to the point-of-interest detail layout: its root LinearLayout and seven
 * child views. Either inflate overload builds the hierarchy from
 * R.layout.activity_point_of_interest_detail and hands it to bind. bind looks up each required
 * child by id and only then calls the private constructor. bind can also be called alone on a
 * hierarchy inflated elsewhere. All fields are final, so a binding stays tied to the views it was
 * built with.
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

public final class ActivityPointOfInterestDetailBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its type is fixed by the cast in bind, so the
   * layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final Button directionsButton;

  @NonNull
  public final TextView poiCategoryText;

  @NonNull
  public final TextView poiDescriptionText;

  @NonNull
  public final TextView poiEventDateText;

  @NonNull
  public final TextView poiNameText;

  @NonNull
  public final ImageView poiPhoto;

  private ActivityPointOfInterestDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backButton, @NonNull Button directionsButton,
      @NonNull TextView poiCategoryText, @NonNull TextView poiDescriptionText,
      @NonNull TextView poiEventDateText, @NonNull TextView poiNameText,
      @NonNull ImageView poiPhoto) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.directionsButton = directionsButton;
    this.poiCategoryText = poiCategoryText;
    this.poiDescriptionText = poiDescriptionText;
    this.poiEventDateText = poiEventDateText;
    this.poiNameText = poiNameText;
    this.poiPhoto = poiPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointOfInterestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointOfInterestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater resolve the root's layout attributes; attaching is done by
    // the addView below, and attachToParent true with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_point_of_interest_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointOfInterestDetailBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error below.
    int id;
    // The lookups run in this fixed order, so when several views are absent the exception names
    // the earliest one; with both poiNameText and poiPhoto missing it reports poiNameText.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.directionsButton;
      Button directionsButton = ViewBindings.findChildViewById(rootView, id);
      if (directionsButton == null) {
        break missingId;
      }

      id = R.id.poiCategoryText;
      TextView poiCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (poiCategoryText == null) {
        break missingId;
      }

      id = R.id.poiDescriptionText;
      TextView poiDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (poiDescriptionText == null) {
        break missingId;
      }

      id = R.id.poiEventDateText;
      TextView poiEventDateText = ViewBindings.findChildViewById(rootView, id);
      if (poiEventDateText == null) {
        break missingId;
      }

      id = R.id.poiNameText;
      TextView poiNameText = ViewBindings.findChildViewById(rootView, id);
      if (poiNameText == null) {
        break missingId;
      }

      id = R.id.poiPhoto;
      ImageView poiPhoto = ViewBindings.findChildViewById(rootView, id);
      if (poiPhoto == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view; a rootView that is not a LinearLayout
      // fails this cast with ClassCastException.
      return new ActivityPointOfInterestDetailBinding((LinearLayout) rootView, backButton,
          directionsButton, poiCategoryText, poiDescriptionText, poiEventDateText, poiNameText,
          poiPhoto);
    }
    // Gives a name such as "si.talrelio.hello:id/poiPhoto" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
