/*
 * Binds a notifications screen layout whose root is a LinearLayout and exposes four of its
 * descendant views as typed non-null fields. The inflate overloads inflate the layout and pass its
 * root to bind. bind checks each id in order and either builds the binding or throws, naming the
 * first missing id.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout notificationsContainer;

  @NonNull
  public final TextView screenTitle;

  /**
   * Every argument has already been checked for null by bind before this runs.
   */
  private ActivityNotificationsBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull TextView emptyText, @NonNull LinearLayout notificationsContainer,
      @NonNull TextView screenTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyText = emptyText;
    this.notificationsContainer = notificationsContainer;
    this.screenTitle = screenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root, and the optional attach
    // happens explicitly below. Attaching with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The search covers only rootView's subtree. A wrongly typed view with a matching id throws
    // ClassCastException instead of breaking out.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.notificationsContainer;
      LinearLayout notificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationsContainer == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // views are found.
      return new ActivityNotificationsBinding((LinearLayout) rootView, backButton, emptyText,
          notificationsContainer, screenTitle);
    }
    // The resource name is package-qualified, e.g. "si.talrelio.hello:id/notificationsContainer".
    String missingId = rootView.getResources().getResourceName(id);
    // A failed lookup ends in this exception, so callers never receive a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
