/*
 * Binds the item_friend layout, giving typed access to a friend's avatar, name and status texts
 * and locate button. Either inflate overload inflates the layout and passes the root to bind. bind
 * looks up the four children in a fixed order and builds the binding only if all are found. A
 * missing child stops construction with an exception naming its id.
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

public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageButton locateButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  private ItemFriendBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageButton locateButton, @NonNull TextView nameText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.locateButton = locateButton;
    this.nameText = nameText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached view with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout params. addView attaches the view only on request.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the first missing view. Example: if
    // nameText is null, the statusText lookup never runs and the message reports nameText.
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

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a LinearLayout for the cast.
      return new ItemFriendBinding((LinearLayout) rootView, avatarImage, locateButton, nameText,
          statusText);
    }
    // The exception text is the literal prefix followed by the resolved resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
