/*
 * Binds the LinearLayout root of item_overlay_message to an ImageView and a TextView held in final
 * public fields. inflate either produces a detached root or adds it to a given parent, then defers
 * to bind. bind checks overlayAvatar before overlayText and builds the binding only when both
 * exist.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemOverlayMessageBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView overlayAvatar;

  public final TextView overlayText;

  private ItemOverlayMessageBinding(LinearLayout rootView, ImageView overlayAvatar,
      TextView overlayText) {
    this.rootView = rootView;
    this.overlayAvatar = overlayAvatar;
    this.overlayText = overlayText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOverlayMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a free-standing root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOverlayMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; parent, when given, only supplies layout
    // params, and attaching is done by the check below.
    View root = inflater.inflate(R.layout.item_overlay_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOverlayMessageBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.overlayAvatar;
      ImageView overlayAvatar = ViewBindings.findChildViewById(rootView, id);
      if (overlayAvatar == null) {
        break missingId;
      }

      id = R.id.overlayText;
      TextView overlayText = ViewBindings.findChildViewById(rootView, id);
      if (overlayText == null) {
        break missingId;
      }

      // Both children were found; the cast requires the layout's root element to be a
      // LinearLayout.
      return new ItemOverlayMessageBinding((LinearLayout) rootView, overlayAvatar, overlayText);
    }
    // If both children are missing the message names overlayAvatar, since that lookup runs first
    // and breaks before overlayText is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
