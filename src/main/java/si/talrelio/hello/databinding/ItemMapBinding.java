/*
 * Binds the item_map layout, which shows a map's name and info text beside a delete button.
 * inflate inflates the layout and calls bind, which resolves the three children in order. The
 * first missing child ends construction with a NullPointerException that carries its resource
 * name.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton deleteMapButton;

  @NonNull
  public final TextView mapInfoText;

  @NonNull
  public final TextView mapNameText;

  private ItemMapBinding(@NonNull LinearLayout rootView, @NonNull ImageButton deleteMapButton,
      @NonNull TextView mapInfoText, @NonNull TextView mapNameText) {
    this.rootView = rootView;
    this.deleteMapButton = deleteMapButton;
    this.mapInfoText = mapInfoText;
    this.mapNameText = mapNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself; the branch below calls addView only when
    // attachToParent is set, which then needs a real parent.
    View root = inflater.inflate(R.layout.item_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw below names whichever view was missing. Example: if
    // mapInfoText is absent, mapNameText is not searched for and mapInfoText is reported.
    int id;
    missingId: {
      id = R.id.deleteMapButton;
      ImageButton deleteMapButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteMapButton == null) {
        break missingId;
      }

      id = R.id.mapInfoText;
      TextView mapInfoText = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoText == null) {
        break missingId;
      }

      id = R.id.mapNameText;
      TextView mapNameText = ViewBindings.findChildViewById(rootView, id);
      if (mapNameText == null) {
        break missingId;
      }

      // The cast succeeds only when the layout root is a LinearLayout.
      return new ItemMapBinding((LinearLayout) rootView, deleteMapButton, mapInfoText, mapNameText);
    }
    // Converts the numeric id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
