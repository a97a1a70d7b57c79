/*
 * Finds the five buttons of the dialog_choose_game layout, one per game choice plus a cancel
 * button, and stores them in typed fields under a LinearLayout root. inflate builds the tree and
 * always finishes in bind, and bind also works on a view tree inflated elsewhere. The constructor
 * is private, so every instance comes from bind with all five buttons found.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class DialogChooseGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelChooseGameButton;

  @NonNull
  public final Button chooseBackgammonButton;

  @NonNull
  public final Button chooseChessButton;

  @NonNull
  public final Button chooseConnect4Button;

  @NonNull
  public final Button chooseTicTacToeButton;

  private DialogChooseGameBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelChooseGameButton, @NonNull Button chooseBackgammonButton,
      @NonNull Button chooseChessButton, @NonNull Button chooseConnect4Button,
      @NonNull Button chooseTicTacToeButton) {
    this.rootView = rootView;
    this.cancelChooseGameButton = cancelChooseGameButton;
    this.chooseBackgammonButton = chooseBackgammonButton;
    this.chooseChessButton = chooseChessButton;
    this.chooseConnect4Button = chooseConnect4Button;
    this.chooseTicTacToeButton = chooseTicTacToeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no container params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_choose_game, parent, false);
    // Attaching happens here rather than in the inflater, so bind always gets the inflated root
    // and not the container. parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseGameBinding bind(@NonNull View rootView) {
    int id;
    // Each button is checked right after its lookup, and the first null stops the search. For
    // example, with chooseChessButton and chooseConnect4Button both absent, only chooseChessButton
    // is reported.
    missingId: {
      id = R.id.cancelChooseGameButton;
      Button cancelChooseGameButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelChooseGameButton == null) {
        break missingId;
      }

      id = R.id.chooseBackgammonButton;
      Button chooseBackgammonButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseBackgammonButton == null) {
        break missingId;
      }

      id = R.id.chooseChessButton;
      Button chooseChessButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseChessButton == null) {
        break missingId;
      }

      id = R.id.chooseConnect4Button;
      Button chooseConnect4Button = ViewBindings.findChildViewById(rootView, id);
      if (chooseConnect4Button == null) {
        break missingId;
      }

      id = R.id.chooseTicTacToeButton;
      Button chooseTicTacToeButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseTicTacToeButton == null) {
        break missingId;
      }

      // Reached only when all five buttons are non-null; the root must be a LinearLayout for the
      // cast to succeed.
      return new DialogChooseGameBinding((LinearLayout) rootView, cancelChooseGameButton,
          chooseBackgammonButton, chooseChessButton, chooseConnect4Button, chooseTicTacToeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by a NullPointerException that carries the resource name, not by
    // returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
