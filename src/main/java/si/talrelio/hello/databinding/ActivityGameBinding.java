/*
 * Maps the activity_game layout onto one object. inflate builds the view tree from
 * R.layout.activity_game and hands its root to bind. bind looks up 32 descendant views by id and
 * passes them, with the root cast to LinearLayout, to the private constructor. Callers then reach
 * each view through a public final field and the root through getRoot. A binding exists only when
 * every lookup succeeded, so no field is ever null; the first absent id instead aborts bind with a
 * NullPointerException naming that id's resource.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;
import si.talrelio.hello.util.CountdownRingView;

public final class ActivityGameBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; bind fills it by casting the view it was
   * given, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor from the lookup of the id with the same
   * name, and is typed by the class bind expects to find under that id.
   */
  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button backToChatButton;

  @NonNull
  public final FrameLayout backgammonContainer;

  @NonNull
  public final Button bgBearOffButton;

  @NonNull
  public final LinearLayout bgBottomRow;

  @NonNull
  public final LinearLayout bgDiceRow;

  @NonNull
  public final ImageView bgDie1;

  @NonNull
  public final ImageView bgDie2;

  @NonNull
  public final TextView bgOffText;

  @NonNull
  public final Button bgRollButton;

  @NonNull
  public final LinearLayout bgTopRow;

  @NonNull
  public final LinearLayout capturedBottomRow;

  @NonNull
  public final LinearLayout capturedTopRow;

  @NonNull
  public final FrameLayout chessAnimLayer;

  @NonNull
  public final GridLayout chessBoard;

  @NonNull
  public final FrameLayout chessBoardFrame;

  @NonNull
  public final LinearLayout chessContainer;

  @NonNull
  public final LinearLayout connect4Board;

  @NonNull
  public final Button declineButton;

  @NonNull
  public final LinearLayout fileLabelsRow;

  /**
   * Declared as plain View, so any view class under this id satisfies the lookup, while the
   * neighbouring fields demand a specific widget class.
   */
  @NonNull
  public final View fileLabelsSpacer;

  @NonNull
  public final LinearLayout finishedActionsRow;

  @NonNull
  public final Button forfeitButton;

  @NonNull
  public final LinearLayout gameFooterOverlay;

  @NonNull
  public final LinearLayout gameHeaderOverlay;

  @NonNull
  public final TextView gameStatusText;

  @NonNull
  public final LinearLayout pendingResponseRow;

  @NonNull
  public final LinearLayout rankLabelsColumn;

  @NonNull
  public final Button rematchButton;

  @NonNull
  public final Button statsButton;

  @NonNull
  public final GridLayout tictactoeBoard;

  /**
   * Typed as the app's CountdownRingView, so the layout must place that custom view under this id
   * rather than a stock widget.
   */
  @NonNull
  public final CountdownRingView turnTimerRing;

  /**
   * Private, so instances come only from bind, which passes the arguments in this same order after
   * checking each for null.
   */
  private ActivityGameBinding(@NonNull LinearLayout rootView, @NonNull Button acceptButton,
      @NonNull Button backToChatButton, @NonNull FrameLayout backgammonContainer,
      @NonNull Button bgBearOffButton, @NonNull LinearLayout bgBottomRow,
      @NonNull LinearLayout bgDiceRow, @NonNull ImageView bgDie1, @NonNull ImageView bgDie2,
      @NonNull TextView bgOffText, @NonNull Button bgRollButton, @NonNull LinearLayout bgTopRow,
      @NonNull LinearLayout capturedBottomRow, @NonNull LinearLayout capturedTopRow,
      @NonNull FrameLayout chessAnimLayer, @NonNull GridLayout chessBoard,
      @NonNull FrameLayout chessBoardFrame, @NonNull LinearLayout chessContainer,
      @NonNull LinearLayout connect4Board, @NonNull Button declineButton,
      @NonNull LinearLayout fileLabelsRow, @NonNull View fileLabelsSpacer,
      @NonNull LinearLayout finishedActionsRow, @NonNull Button forfeitButton,
      @NonNull LinearLayout gameFooterOverlay, @NonNull LinearLayout gameHeaderOverlay,
      @NonNull TextView gameStatusText, @NonNull LinearLayout pendingResponseRow,
      @NonNull LinearLayout rankLabelsColumn, @NonNull Button rematchButton,
      @NonNull Button statsButton, @NonNull GridLayout tictactoeBoard,
      @NonNull CountdownRingView turnTimerRing) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.backToChatButton = backToChatButton;
    this.backgammonContainer = backgammonContainer;
    this.bgBearOffButton = bgBearOffButton;
    this.bgBottomRow = bgBottomRow;
    this.bgDiceRow = bgDiceRow;
    this.bgDie1 = bgDie1;
    this.bgDie2 = bgDie2;
    this.bgOffText = bgOffText;
    this.bgRollButton = bgRollButton;
    this.bgTopRow = bgTopRow;
    this.capturedBottomRow = capturedBottomRow;
    this.capturedTopRow = capturedTopRow;
    this.chessAnimLayer = chessAnimLayer;
    this.chessBoard = chessBoard;
    this.chessBoardFrame = chessBoardFrame;
    this.chessContainer = chessContainer;
    this.connect4Board = connect4Board;
    this.declineButton = declineButton;
    this.fileLabelsRow = fileLabelsRow;
    this.fileLabelsSpacer = fileLabelsSpacer;
    this.finishedActionsRow = finishedActionsRow;
    this.forfeitButton = forfeitButton;
    this.gameFooterOverlay = gameFooterOverlay;
    this.gameHeaderOverlay = gameHeaderOverlay;
    this.gameStatusText = gameStatusText;
    this.pendingResponseRow = pendingResponseRow;
    this.rankLabelsColumn = rankLabelsColumn;
    this.rematchButton = rematchButton;
    this.statsButton = statsButton;
    this.tictactoeBoard = tictactoeBoard;
    this.turnTimerRing = turnTimerRing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the very view object bind was handed.
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it.
    // Attaching is always false here and done by hand below, which keeps the inflater's return
    // value the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    // A true attachToParent calls addView on parent, so that combination requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup and validation are shared with bind, so freshly inflated trees and trees from
    // elsewhere go through the same null checks.
    return bind(root);
  }

  /**
   * Resolves every required view below rootView and either returns a complete binding or throws;
   * it never returns null.
   */
  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block replaces a chain of early returns. Completing it returns a binding, and
    // any break falls through to the error path after it with id still set to the failed lookup.
    missingId: {
      // The id is stored before each lookup, never after, so at a break it names the view just
      // searched for. Lookups follow the field order, so if acceptButton and turnTimerRing were
      // both absent, only acceptButton would be reported.
      id = R.id.acceptButton;
      // The result's type comes from the variable it is assigned to, so a view of another class
      // under this id fails that cast instead of yielding null.
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.backToChatButton;
      Button backToChatButton = ViewBindings.findChildViewById(rootView, id);
      if (backToChatButton == null) {
        break missingId;
      }

      id = R.id.backgammonContainer;
      FrameLayout backgammonContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgammonContainer == null) {
        break missingId;
      }

      id = R.id.bgBearOffButton;
      Button bgBearOffButton = ViewBindings.findChildViewById(rootView, id);
      if (bgBearOffButton == null) {
        break missingId;
      }

      id = R.id.bgBottomRow;
      LinearLayout bgBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bgBottomRow == null) {
        break missingId;
      }

      id = R.id.bgDiceRow;
      LinearLayout bgDiceRow = ViewBindings.findChildViewById(rootView, id);
      if (bgDiceRow == null) {
        break missingId;
      }

      id = R.id.bgDie1;
      ImageView bgDie1 = ViewBindings.findChildViewById(rootView, id);
      if (bgDie1 == null) {
        break missingId;
      }

      id = R.id.bgDie2;
      ImageView bgDie2 = ViewBindings.findChildViewById(rootView, id);
      if (bgDie2 == null) {
        break missingId;
      }

      id = R.id.bgOffText;
      TextView bgOffText = ViewBindings.findChildViewById(rootView, id);
      if (bgOffText == null) {
        break missingId;
      }

      id = R.id.bgRollButton;
      Button bgRollButton = ViewBindings.findChildViewById(rootView, id);
      if (bgRollButton == null) {
        break missingId;
      }

      id = R.id.bgTopRow;
      LinearLayout bgTopRow = ViewBindings.findChildViewById(rootView, id);
      if (bgTopRow == null) {
        break missingId;
      }

      id = R.id.capturedBottomRow;
      LinearLayout capturedBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (capturedBottomRow == null) {
        break missingId;
      }

      id = R.id.capturedTopRow;
      LinearLayout capturedTopRow = ViewBindings.findChildViewById(rootView, id);
      if (capturedTopRow == null) {
        break missingId;
      }

      id = R.id.chessAnimLayer;
      FrameLayout chessAnimLayer = ViewBindings.findChildViewById(rootView, id);
      if (chessAnimLayer == null) {
        break missingId;
      }

      id = R.id.chessBoard;
      GridLayout chessBoard = ViewBindings.findChildViewById(rootView, id);
      if (chessBoard == null) {
        break missingId;
      }

      id = R.id.chessBoardFrame;
      FrameLayout chessBoardFrame = ViewBindings.findChildViewById(rootView, id);
      if (chessBoardFrame == null) {
        break missingId;
      }

      id = R.id.chessContainer;
      LinearLayout chessContainer = ViewBindings.findChildViewById(rootView, id);
      if (chessContainer == null) {
        break missingId;
      }

      id = R.id.connect4Board;
      LinearLayout connect4Board = ViewBindings.findChildViewById(rootView, id);
      if (connect4Board == null) {
        break missingId;
      }

      id = R.id.declineButton;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.fileLabelsRow;
      LinearLayout fileLabelsRow = ViewBindings.findChildViewById(rootView, id);
      if (fileLabelsRow == null) {
        break missingId;
      }

      id = R.id.fileLabelsSpacer;
      View fileLabelsSpacer = ViewBindings.findChildViewById(rootView, id);
      if (fileLabelsSpacer == null) {
        break missingId;
      }

      id = R.id.finishedActionsRow;
      LinearLayout finishedActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (finishedActionsRow == null) {
        break missingId;
      }

      id = R.id.forfeitButton;
      Button forfeitButton = ViewBindings.findChildViewById(rootView, id);
      if (forfeitButton == null) {
        break missingId;
      }

      id = R.id.gameFooterOverlay;
      LinearLayout gameFooterOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gameFooterOverlay == null) {
        break missingId;
      }

      id = R.id.gameHeaderOverlay;
      LinearLayout gameHeaderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gameHeaderOverlay == null) {
        break missingId;
      }

      id = R.id.gameStatusText;
      TextView gameStatusText = ViewBindings.findChildViewById(rootView, id);
      if (gameStatusText == null) {
        break missingId;
      }

      id = R.id.pendingResponseRow;
      LinearLayout pendingResponseRow = ViewBindings.findChildViewById(rootView, id);
      if (pendingResponseRow == null) {
        break missingId;
      }

      id = R.id.rankLabelsColumn;
      LinearLayout rankLabelsColumn = ViewBindings.findChildViewById(rootView, id);
      if (rankLabelsColumn == null) {
        break missingId;
      }

      id = R.id.rematchButton;
      Button rematchButton = ViewBindings.findChildViewById(rootView, id);
      if (rematchButton == null) {
        break missingId;
      }

      id = R.id.statsButton;
      Button statsButton = ViewBindings.findChildViewById(rootView, id);
      if (statsButton == null) {
        break missingId;
      }

      id = R.id.tictactoeBoard;
      GridLayout tictactoeBoard = ViewBindings.findChildViewById(rootView, id);
      if (tictactoeBoard == null) {
        break missingId;
      }

      id = R.id.turnTimerRing;
      // This is the last check; only after it passes is a binding constructed, so a partly bound
      // object never escapes.
      CountdownRingView turnTimerRing = ViewBindings.findChildViewById(rootView, id);
      if (turnTimerRing == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root class throws
      // ClassCastException here, even after all child lookups have passed.
      return new ActivityGameBinding((LinearLayout) rootView, acceptButton, backToChatButton,
          backgammonContainer, bgBearOffButton, bgBottomRow, bgDiceRow, bgDie1, bgDie2, bgOffText,
          bgRollButton, bgTopRow, capturedBottomRow, capturedTopRow, chessAnimLayer, chessBoard,
          chessBoardFrame, chessContainer, connect4Board, declineButton, fileLabelsRow,
          fileLabelsSpacer, finishedActionsRow, forfeitButton, gameFooterOverlay, gameHeaderOverlay,
          gameStatusText, pendingResponseRow, rankLabelsColumn, rematchButton, statsButton,
          tictactoeBoard, turnTimerRing);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, for example one ending in id/bgDie1 when that image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers cannot receive a binding with unset views; the
    // message carries the resource name, not the raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
