/*
 * Binds the activity_game_stats layout. inflate builds the tree, and bind resolves its seven
 * required child views by id and wraps them with the root, cast to LinearLayout, in an immutable
 * binding whose public fields are never null. If any view is absent, bind throws a
 * NullPointerException naming that id instead of returning a binding.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityGameStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the layout may use a TextView or any subclass of it, Button included,
   * under this id.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final ListView leaderboardList;

  @NonNull
  public final LinearLayout myStatsContainer;

  @NonNull
  public final Button tabBackgammon;

  @NonNull
  public final Button tabChess;

  @NonNull
  public final Button tabConnect4;

  @NonNull
  public final Button tabTicTacToe;

  private ActivityGameStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull ListView leaderboardList, @NonNull LinearLayout myStatsContainer,
      @NonNull Button tabBackgammon, @NonNull Button tabChess, @NonNull Button tabConnect4,
      @NonNull Button tabTicTacToe) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.leaderboardList = leaderboardList;
    this.myStatsContainer = myStatsContainer;
    this.tabBackgammon = tabBackgammon;
    this.tabChess = tabChess;
    this.tabConnect4 = tabConnect4;
    this.tabTicTacToe = tabTicTacToe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns this layout's root. The parent, if any,
    // only supplies layout params, and attaching happens below on request, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_game_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameStatsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Ids are set before each lookup, so after a break id holds the one that failed. If
    // leaderboardList and tabChess were both absent, only leaderboardList would be reported,
    // because it is checked first.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.leaderboardList;
      ListView leaderboardList = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardList == null) {
        break missingId;
      }

      id = R.id.myStatsContainer;
      LinearLayout myStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (myStatsContainer == null) {
        break missingId;
      }

      id = R.id.tabBackgammon;
      Button tabBackgammon = ViewBindings.findChildViewById(rootView, id);
      if (tabBackgammon == null) {
        break missingId;
      }

      id = R.id.tabChess;
      Button tabChess = ViewBindings.findChildViewById(rootView, id);
      if (tabChess == null) {
        break missingId;
      }

      id = R.id.tabConnect4;
      Button tabConnect4 = ViewBindings.findChildViewById(rootView, id);
      if (tabConnect4 == null) {
        break missingId;
      }

      id = R.id.tabTicTacToe;
      Button tabTicTacToe = ViewBindings.findChildViewById(rootView, id);
      if (tabTicTacToe == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityGameStatsBinding((LinearLayout) rootView, backButton, leaderboardList,
          myStatsContainer, tabBackgammon, tabChess, tabConnect4, tabTicTacToe);
    }
    // Reached only via a break; the resource name makes the message readable, for example one
    // ending in id/tabChess.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
