/*
 * Binds the friends screen layout, R.layout.activity_friends, and exposes its four required child
 * views as fields under a LinearLayout root. Either inflate overload inflates the layout and then
 * calls bind. bind finds each id beneath the root in field order and throws at the first missing
 * one, so a returned binding always has every field set.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityFriendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView emptyText;

  /**
   * Only a reference to the list view; the binding does not fill the list or toggle emptyText's
   * visibility.
   */
  @NonNull
  public final ListView friendsList;

  @NonNull
  public final TextView screenTitle;

  /**
   * Private, so instances come only from bind, which passes three TextViews in an order this
   * signature must keep.
   */
  private ActivityFriendsBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull TextView emptyText, @NonNull ListView friendsList, @NonNull TextView screenTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyText = emptyText;
    this.friendsList = friendsList;
    this.screenTitle = screenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; any attaching happens in the next step, so the returned
    // root is the layout's own root and not parent.
    View root = inflater.inflate(R.layout.activity_friends, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    missingId: {
      // The first failing lookup decides the reported id; for example, if emptyText and
      // screenTitle are both absent, the block exits at the second check with id equal to
      // R.id.emptyText.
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

      id = R.id.friendsList;
      ListView friendsList = ViewBindings.findChildViewById(rootView, id);
      if (friendsList == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // All four views were found; casting the root to LinearLayout is the only check left.
      return new ActivityFriendsBinding((LinearLayout) rootView, backButton, emptyText, friendsList,
          screenTitle);
    }
    // Resolves the numeric id into its full resource name so the exception states which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
