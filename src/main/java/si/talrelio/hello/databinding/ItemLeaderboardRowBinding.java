/*
 * Holds the views of one leaderboard row from item_leaderboard_row: avatar, name, rank and record
 * texts. inflate builds the view tree and hands its root to bind. bind resolves each child by id
 * in turn, so a row binding exists only when the layout contains all four. Callers read the public
 * fields and use getRoot to place the row.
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

public final class ItemLeaderboardRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView recordText;

  private ItemLeaderboardRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView nameText, @NonNull TextView rankText, @NonNull TextView recordText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.rankText = rankText;
    this.recordText = recordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a row with no parent and not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so it happens only when asked. A null parent together with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.item_leaderboard_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardRowBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so breaking out of the labelled block leaves it pointing at
    // the absent view. Example: rankText missing means avatarImage and nameText were found,
    // recordText is never checked, and rankText is named.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.rankText;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.recordText;
      TextView recordText = ViewBindings.findChildViewById(rootView, id);
      if (recordText == null) {
        break missingId;
      }

      // All four views exist at this point; the cast requires the layout root to be a
      // LinearLayout.
      return new ItemLeaderboardRowBinding((LinearLayout) rootView, avatarImage, nameText, rankText,
          recordText);
    }
    // Resolves the id to its resource name so the error shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
