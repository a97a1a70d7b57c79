/*
 * Binds the item_map_member layout, one member row with avatar, name and status texts and buttons
 * to locate or remove the member. inflate creates the view tree and passes its root to bind. bind
 * checks the five children in field order and constructs the binding only when every one is
 * present. The first missing child aborts with a NullPointerException that names its resource.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ItemMapMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageButton locateButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageButton removeMemberButton;

  @NonNull
  public final TextView statusText;

  private ItemMapMemberBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageButton locateButton, @NonNull TextView nameText,
      @NonNull ImageButton removeMemberButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.locateButton = locateButton;
    this.nameText = nameText;
    this.removeMemberButton = removeMemberButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row with no parent, so it carries no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the view goes into the parent through addView only on
    // request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_map_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapMemberBinding bind(@NonNull View rootView) {
    // Holds the id currently being resolved, so after a break it identifies the view that was not
    // found. Lookups stop at the first miss. Example: if removeMemberButton is null, avatarImage,
    // locateButton and nameText were already found, statusText is never checked, and
    // removeMemberButton is reported.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.locateButton;
      ImageButton locateButton = ViewBindings.findChildViewById(rootView, id);
      if (locateButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.removeMemberButton;
      ImageButton removeMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The five views are all non-null here; the cast throws ClassCastException unless the root
      // is a LinearLayout.
      return new ItemMapMemberBinding((LinearLayout) rootView, avatarImage, locateButton, nameText,
          removeMemberButton, statusText);
    }
    // Turns the numeric id into its resource name before it is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
