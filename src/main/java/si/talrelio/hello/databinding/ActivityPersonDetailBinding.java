/*
 * Binds a person detail layout whose root is a LinearLayout and exposes seven of its descendant
 * views as typed non-null fields. The two inflate overloads inflate the layout and delegate to
 * bind. bind looks up each id in a fixed order and constructs the binding only if all seven are
 * found; otherwise it throws, naming the first missing id. The fields are final, so a binding
 * always refers to the same views.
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

/**
 * The private constructor leaves bind as the only way to create an instance.
 */
public final class ActivityPersonDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addFriendButton;

  /**
   * The lookup requires an ImageView here, so a subclass such as ImageButton also satisfies it.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final Button blockButton;

  @NonNull
  public final Button hideFromButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView roleText;

  @NonNull
  public final Button sendMessageButton;

  /**
   * bind reaches this only after all seven lookups have returned non-null views.
   */
  private ActivityPersonDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button addFriendButton, @NonNull ImageView avatarImage, @NonNull Button blockButton,
      @NonNull Button hideFromButton, @NonNull TextView nameText, @NonNull TextView roleText,
      @NonNull Button sendMessageButton) {
    this.rootView = rootView;
    this.addFriendButton = addFriendButton;
    this.avatarImage = avatarImage;
    this.blockButton = blockButton;
    this.hideFromButton = hideFromButton;
    this.nameText = nameText;
    this.roleText = roleText;
    this.sendMessageButton = sendMessageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form neither uses a parent nor attaches, so the root's layout_ attributes
    // have no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root, which bind needs. Attaching, if requested, is
    // done by the explicit addView below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_person_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups stop at the first failure. For example, if both nameText and roleText are missing,
    // only nameText is reported.
    missingId: {
      id = R.id.addFriendButton;
      // The generic result is cast on assignment, so a view with this id that is not a Button
      // throws ClassCastException rather than breaking out.
      Button addFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (addFriendButton == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.blockButton;
      Button blockButton = ViewBindings.findChildViewById(rootView, id);
      if (blockButton == null) {
        break missingId;
      }

      id = R.id.hideFromButton;
      Button hideFromButton = ViewBindings.findChildViewById(rootView, id);
      if (hideFromButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.roleText;
      TextView roleText = ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }

      id = R.id.sendMessageButton;
      Button sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout. Another root type throws
      // ClassCastException even after all seven views are found.
      return new ActivityPersonDetailBinding((LinearLayout) rootView, addFriendButton, avatarImage,
          blockButton, hideFromButton, nameText, roleText, sendMessageButton);
    }
    // Example message: "Missing required view with ID: si.talrelio.hello:id/avatarImage".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means neither inflate overload can return a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
