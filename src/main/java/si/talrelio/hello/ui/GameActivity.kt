/*
 * Shows one turn-based game between two users (tic-tac-toe, connect four, chess or backgammon) and
 * keeps it in step with the server through ApiClient, polling every two seconds. Each load or move
 * response is stored in currentGame and passed to render, which sets the status text and button
 * visibility, then hands off to a per-type renderer that rebuilds the board views from scratch.
 * previousBoard keeps the last rendered board, so renderers can pop in newly placed pieces and
 * chess can slide a moved piece. Selection state for chess and backgammon lives in fields that
 * render reads, so every selection change re-renders currentGame. Three main-looper handlers drive
 * polling, dice tumbles and the backgammon turn timer, and onPause clears all three.
 */
package si.talrelio.hello.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import java.time.Instant

import kotlin.random.Random

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.BackgammonLegalMove
import si.talrelio.hello.api.BackgammonMoveRequest
import si.talrelio.hello.api.ChessMoveRequest
import si.talrelio.hello.api.CreateGameRequest
import si.talrelio.hello.api.Game
import si.talrelio.hello.api.GameMoveRequest
import si.talrelio.hello.databinding.ActivityGameBinding
import si.talrelio.hello.util.CheckerIcon
import si.talrelio.hello.util.DiceIcons
import si.talrelio.hello.util.DiceSoundEffect
import si.talrelio.hello.util.TrianglePointDrawable

/**
 * onCreate reads the game id and wires the buttons, onResume starts polling, and onPause stops
 * every handler; everything else runs on the main thread through lifecycleScope or main-looper
 * handlers.
 */
class GameActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGameBinding
    /**
     * Comes from the "game_id" intent extra; -1 means no id was passed, and onCreate then finishes
     * the activity before any request is made.
     */
    internal var gameId = -1
    /**
     * Latest Game returned by the server; it is replaced on every successful load, move, roll or
     * forfeit, and tap handlers re-render from it after changing selection state.
     */
    private var currentGame: Game? = null
    /**
     * Own user id; render compares it with current_turn_user_id, winner_id and player_o_id, so
     * those checks treat the user as neither player until it arrives.
     */
    private var myUserId: Int? = null
    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Board as of the last render. It stays null until the first render, so nothing pops in on
     * first draw; renderers treat a cell that was empty here and filled now as new.
     */
    private var previousBoard: List<String>? = null
    /**
     * From and to indexes of a chess move already slid on tap; render compares the server's diff
     * against it so the slide is not played twice.
     */
    private var lastAnimatedMove: Pair<Int, Int>? = null
    /**
     * Board index (0 to 63) of the chosen own chess piece, or null when nothing is selected.
     */
    private var selectedSquare: Int? = null
    /**
     * Legal destination indexes the server returned for selectedSquare; an empty list means no
     * targets are shown.
     */
    private var highlightedMoves: List<Int> = emptyList()
    /**
     * Maps board index (not visual position) to the cell view built by the last renderChess;
     * animateChessSlide reads the views' positions from it.
     */
    private val chessCellViews = HashMap<Int, ImageView>()

    /**
     * Source and destination board indexes of a single-piece chess move found by comparing two
     * boards.
     */
    private data class ChessMoveDiff(val from: Int, val to: Int)

    // Backgammon-specific interaction + roll-animation state (slot-based)
    private var bgSelectedSlot: Int? = null
    /**
     * Legal moves from bgSelectedSlot as returned by the server; an entry whose to is null is a
     * bear-off, which the Bear Off button uses.
     */
    private var bgHighlightedMoves: List<BackgammonLegalMove> = emptyList()
    /**
     * Bumped on every backgammon selection change; a legal-moves response is applied only if the
     * id it captured is still current, so slow answers for an old selection are dropped.
     */
    private var bgSelectionRequestId = 0
    /**
     * Set from the destination tap until submitChessMove finishes, so further taps cannot start a
     * second move while one is pending.
     */
    private var chessMoveInFlight = false
    /**
     * While true, renderBackgammon leaves the dice views and Roll button alone and
     * rollBackgammonDice ignores taps, so polling renders cannot overwrite a tumble in progress.
     */
    private var bgDiceAnimating = false
    private val bgRollHandler = Handler(Looper.getMainLooper())
    /**
     * Makes the opening-roll reveal happen at most once per activity instance, whether it comes
     * from showOpeningRollReveal or the local opening roll.
     */
    private var bgOpeningRollShown = false

    // Turn timer ring (backgammon), driven by its own handler.
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * Epoch milliseconds of the current backgammon turn deadline, or null when no timer should
     * run; the tick stops once this is cleared.
     */
    private var turnDeadlineMillis: Long? = null
    /**
     * Full length of the ring in seconds; progress is remaining time divided by this, so a
     * deadline more than 120 s away would give a value above 1.
     */
    private val backgammonTurnSeconds = 120
    /**
     * Last second (3, 2 or 1) that played the warning sound, so each of those seconds sounds only
     * once per tick loop.
     */
    private var bgLastWarnedSecond = -1

    // Full set of pieces each side has at the start of a game (1 queen, 2 rooks, etc.).
    // Anything missing from this on the current board was captured.
    private val startingPieceCounts = linkedMapOf(
        "Q" to 1, "R" to 2, "B" to 2, "N" to 2, "P" to 8
    )

    /**
     * Reads the game id, wires the fixed buttons, asks for the own user id and starts the first
     * load; both requests run concurrently.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra yields -1, which ends the activity at once with no screen shown.
        gameId = intent.getIntExtra("game_id", -1)
        if (gameId == -1) { finish(); return }

        binding.backToChatButton.setOnClickListener { finish() }
        binding.statsButton.setOnClickListener {
            startActivity(Intent(this, GameStatsActivity::class.java))
        }
        binding.forfeitButton.setOnClickListener { confirmForfeit() }
        binding.rematchButton.setOnClickListener { startRematch() }
        binding.bgRollButton.setOnClickListener { rollBackgammonDice() }
        binding.bgBearOffButton.setOnClickListener { bearOffSelectedChecker() }

        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                // render compares turns and winners against this value. Renders that happen before
                // it arrives use null, and loadGame asks again while it is missing.
                myUserId = api.me().body()?.id
            } catch (e: Exception) { }
        }
        // On first start, onResume's poll also loads right after this, so two getGame requests go
        // out close together.
        loadGame()
    }

    override fun onResume() {
        super.onResume()
        // Polling restarts on every resume, and startPolling loads at once, so the screen catches
        // up on anything that happened while paused.
        startPolling()
    }

    override fun onPause() {
        super.onPause()
        // All three handlers are cleared so no poll, dice tumble or timer tick runs while paused.
        // onResume restarts only polling; the timer comes back with the next render. A dropped
        // tumble no longer holds the dice, so the next render shows the Roll button again.
        pollHandler.removeCallbacksAndMessages(null)
        bgRollHandler.removeCallbacksAndMessages(null)
        bgDiceAnimating = false
        timerHandler.removeCallbacksAndMessages(null)
        // Sound resources are released here, as after every settled tumble; playback calls later
        // in the screen come after this.
        DiceSoundEffect.release()
    }

    // Poll the game every 2s so the opponent's move shows up. Stop once it's finished.
    private fun startPolling() {
        // The first run is posted without delay, so a load starts right away.
        pollHandler.post(object : Runnable {
            override fun run() {
                loadGame()
                // loadGame is asynchronous, so this reads the status from the previous load; the
                // poll that first sees "finished" or "declined" is the one that stops the loop.
                val status = currentGame?.status
                // Null status means no game has loaded yet, so polling keeps retrying until one
                // arrives.
                if (status == "active" || status == "pending" || status == null) {
                    pollHandler.postDelayed(this, 2000)
                }
            }
        })
    }

    /**
     * Fetches the game and renders it; a missing body or any exception leaves the current screen
     * and state untouched.
     */
    internal fun loadGame() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.getGame(gameId)
                // A response with no body, such as an error status, ends the load without changing
                // currentGame.
                val game = response.body() ?: return@launch
                // While onCreate's me() has not given the own id, each load asks again.
                if (myUserId == null) myUserId = try { api.me().body()?.id } catch (e: Exception) { null }
                currentGame = game
                render(game)
            } catch (e: Exception) { }
        }
    }

    /**
     * Sets status text and button visibility from the game status, then draws the board for the
     * game type; the order matters because prev must be read before previousBoard is overwritten
     * at the end.
     */
    private fun render(game: Game) {
        val opponentName = game.opponent?.name ?: ""

        // Hidden by default; only the "pending" branch below shows it, and only to the invited
        // player.
        binding.pendingResponseRow.visibility = View.GONE
        binding.forfeitButton.visibility = if (game.status == "active") View.VISIBLE else View.GONE
        binding.finishedActionsRow.visibility =
            if (game.status == "finished" || game.status == "declined") View.VISIBLE else View.GONE
        binding.rematchButton.visibility = if (game.status == "finished") View.VISIBLE else View.GONE

        // A pending game shows no board; every other status shows the board of the game's type.
        val showBoard = game.status != "pending"
        binding.tictactoeBoard.visibility =
            if (showBoard && game.type == "tictactoe") View.VISIBLE else View.GONE
        binding.connect4Board.visibility =
            if (showBoard && game.type == "connect4") View.VISIBLE else View.GONE
        binding.chessContainer.visibility =
            if (showBoard && game.type == "chess") View.VISIBLE else View.GONE
        binding.backgammonContainer.visibility =
            if (showBoard && game.type == "backgammon") View.VISIBLE else View.GONE

        // Runs on every render, so the timer ring follows each new deadline and hides when the
        // game is not active backgammon.
        updateTurnTimer(game)

        when (game.status) {
            "active" -> {
                val backgammon = game.backgammon
                val awaitingOpening = backgammon?.awaiting_opening_roll == true
                // Text choice in order: own opening die not yet rolled, waiting for the opponent's
                // opening die, own turn, opponent's turn; the opening cases win even when a turn
                // user is set.
                var statusText: String = if (awaitingOpening && backgammon?.my_opening_roll == null) {
                    getString(R.string.backgammon_opening_roll_prompt)
                } else if (awaitingOpening) {
                    getString(R.string.backgammon_opening_roll_waiting_format, backgammon?.my_opening_roll, opponentName)
                } else if (game.current_turn_user_id == myUserId) {
                    getString(R.string.game_status_your_turn)
                } else {
                    getString(R.string.game_status_waiting_turn, opponentName)
                }
                // The check warning is appended to whichever text was chosen above.
                if (game.in_check == true) {
                    statusText += " ⚠\uFE0F " + getString(R.string.game_in_check)
                }
                binding.gameStatusText.text = statusText
            }
            "pending" -> {
                // The invited player is player_o; accept and decline listeners are bound again on
                // every render, each replacing the last.
                if (myUserId != null && game.player_o_id == myUserId) {
                    binding.gameStatusText.text = getString(R.string.game_invite_title)
                    binding.pendingResponseRow.visibility = View.VISIBLE
                    binding.acceptButton.setOnClickListener { respondToInvite(true) }
                    binding.declineButton.setOnClickListener { respondToInvite(false) }
                } else {
                    binding.gameStatusText.text = getString(R.string.game_status_waiting_accept, opponentName)
                }
            }
            "finished" -> {
                // A draw is reported before any winner; a forfeit adds its suffix to whichever
                // result text was chosen.
                var result: String = if (game.is_draw) {
                    getString(R.string.game_status_draw)
                } else if (game.winner_id == myUserId) {
                    getString(R.string.game_status_you_won)
                } else {
                    getString(R.string.game_status_opponent_won, opponentName)
                }
                if (game.is_forfeit) {
                    result += getString(R.string.game_forfeit_suffix)
                }
                binding.gameStatusText.text = result
            }
            "declined" -> binding.gameStatusText.text = getString(R.string.game_decline)
        }

        // Pending games stop here, so previousBoard is not updated until a board is shown.
        if (!showBoard) return

        // Only an active game can be the user's turn, so finished boards are drawn without tap
        // handlers.
        val myTurn = game.status == "active" && game.current_turn_user_id == myUserId
        // Captured before the renderers run because the chess slide calls renderChess later, after
        // previousBoard has already been replaced below.
        val prev = previousBoard

        when (game.type) {
            "tictactoe" -> renderTicTacToe(game, myTurn, prev)
            "connect4" -> renderConnect4(game, myTurn, prev)
            "chess" -> {
                // A diff exists only when exactly one square emptied and one other square changed,
                // as in a plain move or capture.
                val diff = prev?.let { chessMoveDiff(it, game.board) }
                // The piece that was on the source square before the move, used to pick the
                // sliding image.
                val movingSymbol = if (diff != null && prev != null) prev.getOrNull(diff.from) else null
                when {
                    // This move was already animated optimistically the instant the user tapped
                    // the destination — just re-render so the server's board settles in place,
                    // without playing the slide/pop a second time.
                    diff != null && lastAnimatedMove == Pair(diff.from, diff.to) -> {
                        lastAnimatedMove = null
                        renderChess(game, myTurn, prev, skipPopFor = setOf(diff.to))
                    }
                    // A move that wasn't animated yet — slide the piece to its new square before
                    // the rest of the board re-renders.
                    diff != null && movingSymbol != null -> {
                        playChessMoveSound()
                        animateChessSlide(diff.from, diff.to, movingSymbol) {
                            renderChess(game, myTurn, prev, skipPopFor = setOf(diff.to))
                        }
                    }
                    else -> renderChess(game, myTurn, prev)
                }
            }
            "backgammon" -> renderBackgammon(game, myTurn)
        }

        // Saved after dispatch, so the next render compares against the board the user now sees.
        previousBoard = game.board
    }

    /**
     * Restarts the backgammon turn-timer ring from the game's turn_deadline, or hides it when
     * there is none.
     */
    private fun updateTurnTimer(game: Game) {
        // Cleared first so only one tick loop runs after any number of renders.
        timerHandler.removeCallbacksAndMessages(null)
        val deadlineIso = if (game.type == "backgammon" && game.status == "active") {
            game.backgammon?.turn_deadline
        } else null
        val endMillis = deadlineIso?.let {
            // An ISO-8601 instant such as "2024-01-01T12:00:00Z" parses; anything else is treated
            // as no deadline and hides the ring.
            try { Instant.parse(it).toEpochMilli() } catch (_: Exception) { null }
        }
        if (endMillis == null) {
            turnDeadlineMillis = null
            binding.turnTimerRing.visibility = View.GONE
            return
        }
        turnDeadlineMillis = endMillis
        // A new tick loop may warn again for seconds 3, 2 and 1.
        bgLastWarnedSecond = -1
        binding.turnTimerRing.visibility = View.VISIBLE

        val tick = object : Runnable {
            override fun run() {
                val end = turnDeadlineMillis ?: return
                // Clamped at zero so a passed deadline draws an empty ring instead of a negative
                // one.
                val remainingMs = (end - System.currentTimeMillis()).coerceAtLeast(0L)
                // Whole seconds, truncated: 2999 ms remaining shows 2.
                val secondsLeft = (remainingMs / 1000).toInt()
                // Fraction of the full 120 s: 30 000 ms remaining gives 30000 / 120000 = 0.25.
                binding.turnTimerRing.setProgress(remainingMs / (backgammonTurnSeconds * 1000f))
                binding.turnTimerRing.setSeconds(secondsLeft)
                if (secondsLeft in 1..3 && secondsLeft != bgLastWarnedSecond) {
                    bgLastWarnedSecond = secondsLeft
                    DiceSoundEffect.warning()
                }
                // Ticks every 150 ms until the deadline passes, then stops with the ring at zero;
                // the next render starts a new loop.
                if (remainingMs > 0) {
                    timerHandler.postDelayed(this, 150)
                }
            }
        }
        timerHandler.post(tick)
    }

    /**
     * Plays the standard key-press system sound; any exception from the audio service is ignored,
     * so the move goes ahead silently.
     */
    private fun playChessMoveSound() {
        // Stock system key-press sound, no custom asset needed.
        try {
            val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD)
        } catch (_: Exception) { }
    }

    /**
     * Finds a single-piece move between two boards. Each of the 64 squares is checked: one that
     * held a piece and is now empty is the source, and any other change is the destination,
     * including a capture where one piece replaces another. Example: a pawn from index 52 to 36
     * gives one vanished (52) and one appeared (36), so the result is (52, 36). Castling or en
     * passant empty two squares, so the result is null and no slide is played. A null entry or an
     * index past the list's end counts as empty.
     */
    private fun chessMoveDiff(prev: List<String>, next: List<String>): ChessMoveDiff? {
        val vanished = mutableListOf<Int>()
        val appeared = mutableListOf<Int>()
        for (i in 0 until 64) {
            val a = prev.getOrNull(i)
            val b = next.getOrNull(i)
            if (a != null && b == null) vanished.add(i)
            else if (a != b) appeared.add(i)
        }
        if (vanished.size != 1 || appeared.size != 1) return null
        return ChessMoveDiff(vanished[0], appeared[0])
    }

    /**
     * Slides a copy of the piece image from one cell to another over chessAnimLayer, then draws
     * the piece on the destination and calls onEnd. If either cell view or the drawable is
     * missing, for instance before the first chess render, it skips straight to onEnd. Both cells
     * are blanked first so the piece is not drawn twice and a captured piece disappears under the
     * slide. The x and y values are the cells' offsets within the board grid, so the overlay uses
     * the same origin.
     */
    private fun animateChessSlide(fromIndex: Int, toIndex: Int, piece: String, onEnd: () -> Unit) {
        val fromView = chessCellViews[fromIndex]
        val toView = chessCellViews[toIndex]
        val res = chessPieceDrawable(piece)
        if (fromView == null || toView == null || res == null) {
            onEnd()
            return
        }

        // Cells are square, so the width alone sizes the sliding image.
        val cellSize = fromView.width
        fromView.setImageDrawable(null)
        toView.setImageDrawable(null)

        val slider = ImageView(this).apply {
            setImageResource(res)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(3, 3, 3, 3)
            layoutParams = FrameLayout.LayoutParams(cellSize, cellSize)
            x = fromView.x
            y = fromView.y
        }
        binding.chessAnimLayer.addView(slider)

        // 220 ms with ease-in/ease-out; the end action removes the overlay before setting the
        // destination image, so the piece never shows in two places.
        slider.animate()
            .x(toView.x)
            .y(toView.y)
            .setDuration(220)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                binding.chessAnimLayer.removeView(slider)
                toView.setImageResource(res)
                onEnd()
            }
            .start()
    }

    /**
     * Runs sendInviteResponse in the activity's lifecycle scope, so it is cancelled if the
     * activity is destroyed.
     */
    private fun respondToInvite(accept: Boolean) {
        lifecycleScope.launch { sendInviteResponse(accept, this@GameActivity) }
    }

    /**
     * Asks for confirmation first; only the positive button calls doForfeit, and Cancel just
     * closes the dialog.
     */
    private fun confirmForfeit() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.game_forfeit_confirm_title))
            .setMessage(getString(R.string.game_forfeit_confirm_message))
            .setPositiveButton(getString(R.string.game_forfeit_yes)) { _, _ -> doForfeit() }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Sends the forfeit and renders the returned game; any failure is ignored, and the next poll
     * shows the server's state.
     */
    private fun doForfeit() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.forfeitGame(gameId)
                val game = response.body() ?: return@launch
                currentGame = game
                render(game)
            } catch (e: Exception) { }
        }
    }

    /**
     * Creates a new game of the same type against the same opponent and switches to it; it does
     * nothing if no game or opponent id is known yet.
     */
    private fun startRematch() {
        val game = currentGame ?: return
        val opponentId = game.opponent?.id ?: return
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.createGame(CreateGameRequest(opponentId, game.type))
                val newGame = response.body()
                // On success the new game opens in a fresh GameActivity and this one finishes, so
                // Back does not return to the old game.
                if (response.isSuccessful && newGame != null) {
                    startActivity(
                        Intent(this@GameActivity, GameActivity::class.java)
                            .putExtra("game_id", newGame.id)
                    )
                    finish()
                } else {
                    // Any unsuccessful response shows the game_friends_only message and leaves
                    // this game open.
                    Toast.makeText(this@GameActivity, getString(R.string.game_friends_only), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * Shared by tic-tac-toe (a cell index 0 to 8) and connect four (a column index 0 to 6); the
     * server decides the result and returns the new game.
     */
    private fun makeMove(position: Int) {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.makeGameMove(gameId, GameMoveRequest(position))
                val game = response.body()
                if (response.isSuccessful && game != null) {
                    currentGame = game
                    render(game)
                } else {
                    Toast.makeText(this@GameActivity, getString(R.string.game_invalid_move), Toast.LENGTH_SHORT).show()
                    loadGame()
                }
            } catch (e: Exception) { }
        }
    }

    // A brief pop + fade-in for a newly placed piece, so a fresh move is noticeable.
    private fun animateNewPiece(view: View, dropFromAbove: Boolean = false) {
        // Starts at 30 % scale and fully transparent; the animation brings scale, alpha and
        // vertical offset back to normal.
        view.scaleX = 0.3f
        view.scaleY = 0.3f
        view.alpha = 0f
        // Connect-four pieces start 200 px above their slot and drop in over 320 ms; others only
        // pop, over 220 ms.
        if (dropFromAbove) view.translationY = -200f
        view.animate()
            .scaleX(1f).scaleY(1f).alpha(1f).translationY(0f)
            .setDuration(if (dropFromAbove) 320 else 220)
            .start()
    }

    /**
     * Rebuilds the 3x3 tic-tac-toe grid with 80 dp cells, marking the winning line and wiring taps
     * on empty cells during the user's turn.
     */
    private fun renderTicTacToe(game: Game, myTurn: Boolean, prev: List<String>?) {
        binding.tictactoeBoard.removeAllViews()
        val cell = (80 * resources.displayMetrics.density).toInt()

        // The winning line is shown only for a finished game won by play; forfeits and draws get
        // no highlight.
        val winning = if (game.status == "finished" && !game.is_draw &&
            !game.is_forfeit && game.winner_id != null
        ) {
            // The winner's mark is "x" when the winner is player_x, otherwise "o".
            val winnerMark = if (game.winner_id == game.player_x_id) "x" else "o"
            ticTacToeWinLine(game.board, winnerMark)
        } else emptyList()

        for (i in 0 until 9) {
            val value = game.board.getOrNull(i)
            val isEmpty = value == null
            // Only empty cells on the user's turn accept a tap.
            val canPlay = myTurn && isEmpty
            val isNewPiece = prev != null && prev.getOrNull(i) == null && value != null

            val view = TextView(this).apply {
                // Row-major layout: index 5 goes to row 5 / 3 = 1, column 5 % 3 = 2.
                layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(i / 3), GridLayout.spec(i % 3)
                ).apply {
                    width = cell; height = cell
                    setMargins(2, 2, 2, 2)
                }
                gravity = Gravity.CENTER
                textSize = 32f
                setBackgroundColor(
                    ContextCompat.getColor(
                        this@GameActivity,
                        if (i in winning) R.color.accent else R.color.panel
                    )
                )
                text = when (value) {
                    "x" -> "✕"
                    "o" -> "⭕"
                    else -> ""
                }
                setTextColor(
                    ContextCompat.getColor(
                        this@GameActivity,
                        if (value == "o") R.color.danger else R.color.accent
                    )
                )
                setShadowLayer(6f, 0f, 2f, Color.BLACK)
                isClickable = canPlay
            }
            if (canPlay) view.setOnClickListener { makeMove(i) }
            binding.tictactoeBoard.addView(view)
            if (isNewPiece) animateNewPiece(view)
        }
    }

    // Returns the 3 board indices forming a winning line for the given mark, or an empty
    // list if there's no win for that mark. Used to highlight the winning line on the board.
    private fun ticTacToeWinLine(board: List<String>, mark: String): List<Int> {
        val wins = listOf(
            listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8),
            listOf(0, 3, 6), listOf(1, 4, 7), listOf(2, 5, 8),
            listOf(0, 4, 8), listOf(2, 4, 6)
        )
        // Lines are tried in order rows, columns, diagonals; the first full line of the mark wins,
        // and the result is empty if there is none.
        return wins.firstOrNull { line -> line.all { board.getOrNull(it) == mark } } ?: emptyList()
    }

    /**
     * Rebuilds the 6x7 connect-four grid as seven vertical columns of 40 dp dots, tinting each dot
     * by owner and ringing the winning four.
     */
    private fun renderConnect4(game: Game, myTurn: Boolean, prev: List<String>?) {
        binding.connect4Board.removeAllViews()
        val density = resources.displayMetrics.density
        val size = (40 * density).toInt()
        val gap = (3 * density).toInt()
        val rows = 6
        val cols = 7

        val winning = if (game.status == "finished" && !game.is_draw &&
            !game.is_forfeit && game.winner_id != null
        ) {
            val winnerMark = if (game.winner_id == game.player_x_id) "x" else "o"
            connect4WinLine(game.board, winnerMark)
        } else emptyList()

        // Each column is one view, so a tap anywhere in it sends the column index and the server
        // picks the landing row.
        for (col in 0 until cols) {
            val column = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                isClickable = myTurn
                if (myTurn) setOnClickListener { makeMove(col) }
            }
            for (row in 0 until rows) {
                // Row-major with row 0 drawn at the top: row 5, column 3 is index 5 * 7 + 3 = 38.
                val index = row * cols + col
                val value = game.board.getOrNull(index)
                val isNewPiece = prev != null && prev.getOrNull(index) == null && value != null
                // "x" dots use the accent colour, "o" dots the danger colour and empty holes the
                // border colour.
                val colorRes = when (value) {
                    "x" -> R.color.accent
                    "o" -> R.color.danger
                    else -> R.color.border
                }
                val dot = ImageView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        setMargins(gap, gap, gap, gap)
                    }
                    setImageResource(R.drawable.bg_sonar_dot)
                    ImageViewCompat.setImageTintList(
                        this, ColorStateList.valueOf(
                            ContextCompat.getColor(this@GameActivity, colorRes)
                        )
                    )
                    if (value != null) {
                        elevation = 4f * density // drop shadow for a 3D look
                    }
                    // Winning cells get a ring drawable behind the tinted dot.
                    if (index in winning) {
                        background = ContextCompat.getDrawable(this@GameActivity, R.drawable.bg_sonar_ring)
                    }
                }
                column.addView(dot)
                if (isNewPiece) animateNewPiece(dot, dropFromAbove = true)
            }
            binding.connect4Board.addView(column)
        }
    }

    // Returns the 4 board indices forming a winning line for the given mark, or an empty
    // list if there's no win for that mark. Scans every cell in all 4 directions (right,
    // down, both diagonals) for a run of 4 in a row.
    private fun connect4WinLine(board: List<String>, mark: String): List<Int> {
        // Only forward directions are scanned, so each run is found from its first cell in
        // row-major order; for example, from (2,0) going (1,1) the cells (2,0), (3,1), (4,2),
        // (5,3) give indexes 14, 22, 30, 38.
        val rows = 6
        val cols = 7
        val directions = listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1) // horizontal, vertical, 2 diagonals
        // Coordinates off the board read as null, so a run that would leave the grid never
        // matches.
        fun cell(r: Int, c: Int): String? =
            if (r < 0 || r >= rows || c < 0 || c >= cols) null else board.getOrNull(r * cols + c)
        for (r in 0 until rows) {
            for (c in 0 until cols) {
                if (cell(r, c) != mark) continue
                for ((dr, dc) in directions) {
                    val line = (0 until 4).map { k -> (r + dr * k) to (c + dc * k) }
                    if (line.all { (rr, cc) -> cell(rr, cc) == mark }) {
                        return line.map { (rr, cc) -> rr * cols + cc }
                    }
                }
            }
        }
        return emptyList()
    }

    /**
     * Maps a colour letter ("w"/"b") followed by a piece letter to its image; any other value,
     * including null, gives null and the square is drawn empty.
     */
    private fun chessPieceDrawable(piece: String?): Int? = when (piece) {
        "wP" -> R.drawable.chess_wp
        "wR" -> R.drawable.chess_wr
        "wN" -> R.drawable.chess_wn
        "wB" -> R.drawable.chess_wb
        "wQ" -> R.drawable.chess_wq
        "wK" -> R.drawable.chess_wk
        "bP" -> R.drawable.chess_bp
        "bR" -> R.drawable.chess_br
        "bN" -> R.drawable.chess_bn
        "bB" -> R.drawable.chess_bb
        "bQ" -> R.drawable.chess_bq
        "bK" -> R.drawable.chess_bk
        else -> null
    }

    // Visual grid position -> real board index. When flipped, both rows and columns are
    // mirrored so the player's own side is at the bottom.
    private fun boardIndexFor(visualRow: Int, visualCol: Int, flip: Boolean): Int =
        if (flip) (7 - visualRow) * 8 + (7 - visualCol) else visualRow * 8 + visualCol

    /**
     * Lists one entry for each piece of the colour missing from the board compared with
     * startingPieceCounts, in the order Q, R, B, N, P. Kings are not counted, so they never
     * appear. Surplus pieces count as zero missing: a board with two white queens and seven white
     * pawns gives 1 - 2 = -1, clamped to no queens, plus one "wP".
     */
    private fun missingPieces(board: List<String>, color: String): List<String> {
        val present = board.filterNotNull().filter { it.startsWith(color) }
            .groupingBy { it }.eachCount()
        val result = mutableListOf<String>()
        for ((type, startCount) in startingPieceCounts) {
            repeat((startCount - (present["$color$type"] ?: 0)).coerceAtLeast(0)) {
                result.add("$color$type")
            }
        }
        return result
    }

    /**
     * Replaces the row's content with one 18 dp icon for each piece; an unknown symbol leaves an
     * empty icon slot.
     */
    private fun renderCapturedRow(container: LinearLayout, pieces: List<String>) {
        container.removeAllViews()
        val density = resources.displayMetrics.density
        val size = (18 * density).toInt()
        pieces.forEach { piece ->
            val icon = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    marginEnd = (2 * density).toInt()
                }
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                chessPieceDrawable(piece)?.let { setImageResource(it) }
            }
            container.addView(icon)
        }
    }

    /**
     * Draws rank numbers beside the board and file letters under it, each strip sized to one cell
     * per label.
     */
    private fun renderChessLabels(flip: Boolean, cell: Int) {
        val density = resources.displayMetrics.density
        val labelSize = (16 * density).toInt()

        // Rebuild the label strips from scratch so a board-size/orientation change can't
        // leave stale labels behind.
        binding.rankLabelsColumn.removeAllViews()
        binding.fileLabelsRow.removeAllViews()
        // The spacer takes the rank column's width, so the file letters line up under the board's
        // columns.
        binding.fileLabelsSpacer.layoutParams = binding.fileLabelsSpacer.layoutParams.apply {
            width = labelSize
        }

        // Ranks go in the rank column (8 on top unless flipped), files in the file row
        // (a first unless flipped).
        for (r in 0 until 8) {
            // Unflipped the top row is rank 8; flipped the top row is rank 1.
            val rank = if (flip) r + 1 else 8 - r
            binding.rankLabelsColumn.addView(TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(labelSize, cell)
                gravity = Gravity.CENTER
                text = rank.toString()
                textSize = 10f
                setTextColor(ContextCompat.getColor(this@GameActivity, R.color.muted))
            })
        }
        for (c in 0 until 8) {
            // Unflipped the first column is 'a'; flipped it is 'h'.
            val file = if (flip) ('h' - c) else ('a' + c)
            binding.fileLabelsRow.addView(TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(cell, labelSize)
                gravity = Gravity.CENTER
                text = file.toString()
                textSize = 10f
                setTextColor(ContextCompat.getColor(this@GameActivity, R.color.muted))
            })
        }
    }

    /**
     * Rebuilds the 8x8 chess grid for the user's orientation, with captured-piece rows, labels,
     * selection colours and tap handlers. skipPopFor lists squares that must not get the pop-in,
     * such as the destination of a piece that just slid there.
     */
    private fun renderChess(game: Game, myTurn: Boolean, prev: List<String>?, skipPopFor: Set<Int> = emptySet()) {
        // Drop a stale selection if it's no longer this player's turn.
        if (!myTurn) {
            selectedSquare = null
            highlightedMoves = emptyList()
        }
        binding.chessBoard.removeAllViews()
        chessCellViews.clear()

        val density = resources.displayMetrics.density
        val labelSize = (16 * density).toInt()
        val labelMargin = (8 * density).toInt()
        val maxCell = (46 * density).toInt()
        val minCell = (30 * density).toInt()
        val availableWidth = resources.displayMetrics.widthPixels
        // Cell size fits the screen width minus the rank column and margin, clamped to 30 to 46
        // dp: at density 2 and 720 px wide, (720 - 32 - 16) / 8 = 84 px, within 60 to 92.
        val cell = ((availableWidth - labelSize - labelMargin) / 8).coerceIn(minCell, maxCell)

        // The "o" player sees the board rotated so their pieces are at the bottom; "x" plays
        // white, any other mark black.
        val flip = game.my_mark == "o"
        val myColor = if (game.my_mark == "x") "w" else "b"

        // Size the board frame to exactly 8x8 cells.
        binding.chessBoardFrame.layoutParams = binding.chessBoardFrame.layoutParams.apply {
            width = cell * 8
            height = cell * 8
        }
        renderChessLabels(flip, cell)

        // The side at the top of the board is captured from the player at the bottom, and
        // vice versa.
        val whiteMissing = missingPieces(game.board, "w")
        val blackMissing = missingPieces(game.board, "b")
        if (flip) {
            renderCapturedRow(binding.capturedTopRow, blackMissing)
            renderCapturedRow(binding.capturedBottomRow, whiteMissing)
        } else {
            renderCapturedRow(binding.capturedTopRow, whiteMissing)
            renderCapturedRow(binding.capturedBottomRow, blackMissing)
        }

        for (vr in 0 until 8) {
            for (vc in 0 until 8) {
                val index = boardIndexFor(vr, vc, flip)
                val symbol = game.board.getOrNull(index)
                // Colour parity uses visual coordinates, so the top-left square is light in both
                // orientations.
                val isLight = (vr + vc) % 2 == 0
                val isNewPiece = prev != null && prev.getOrNull(index) == null &&
                    symbol != null && !skipPopFor.contains(index)
                val view = ImageView(this).apply {
                    layoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(vr), GridLayout.spec(vc)
                    ).apply { width = cell; height = cell }
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setPadding(3, 3, 3, 3)
                    val baseColor = if (isLight) R.color.chess_light_square else R.color.chess_dark_square
                    // Background priority: the selected square, then a legal target, then the
                    // plain square colour.
                    setBackgroundColor(
                        when {
                            selectedSquare == index -> ContextCompat.getColor(this@GameActivity, R.color.chess_selected)
                            highlightedMoves.contains(index) -> ContextCompat.getColor(this@GameActivity, R.color.chess_highlight)
                            else -> ContextCompat.getColor(this@GameActivity, baseColor)
                        }
                    )
                    chessPieceDrawable(symbol)?.let { setImageResource(it) }
                        ?: setImageDrawable(null)
                    val isMyPiece = myTurn && symbol?.startsWith(myColor) == true
                    val isMyTarget = myTurn && selectedSquare != null && highlightedMoves.contains(index)
                    isClickable = isMyPiece || isMyTarget || (myTurn && selectedSquare != null)
                    // On the user's turn every cell sends taps to onChessCellTapped, which decides
                    // between moving, selecting and clearing.
                    if (myTurn) setOnClickListener { onChessCellTapped(game, index) }
                }
                binding.chessBoard.addView(view)
                // Keyed by board index so animateChessSlide can find cells whatever the
                // orientation.
                chessCellViews[index] = view
                if (isNewPiece) animateNewPiece(view)
            }
        }
    }

    /**
     * Handles a tap on a chess square. A highlighted target with a selection commits the move; a
     * tap on an own piece selects it and asks the server for its legal moves; any other tap clears
     * the selection. Taps are ignored while a move is in flight.
     */
    private fun onChessCellTapped(game: Game, index: Int) {
        if (chessMoveInFlight) return // already waiting on a move to land
        val myColor = if (game.my_mark == "x") "w" else "b"
        val currentSelection = selectedSquare
        if (currentSelection != null && highlightedMoves.contains(index)) {
            // Committing a move to one of the highlighted targets.
            val symbol = game.board.getOrNull(currentSelection)
            // A pawn of the user's colour landing on the first or last row of the array is a
            // promotion: a white pawn moving to index 4 has 4 / 8 = 0.
            val isPromotion = symbol == "${myColor}P" && ((index / 8) == 0 || (index / 8) == 7)
            highlightedMoves = emptyList()
            // Start the slide the instant the destination is tapped — don't wait for the
            // server round-trip, so the move feels immediate.
            if (symbol != null) {
                chessMoveInFlight = true
                lastAnimatedMove = currentSelection to index
                playChessMoveSound()
                animateChessSlide(currentSelection, index, symbol, onEnd = {})
            }
            if (isPromotion) showPromotionDialog(currentSelection, index, myColor)
            else submitChessMove(currentSelection, index, null)
            return
        }
        val symbol = game.board.getOrNull(index)
        if (symbol != null && symbol.startsWith(myColor)) {
            // Selecting one of my pieces — fetch where it can legally go.
            selectedSquare = index
            // The selected colour appears once the response arrives and triggers render; until
            // then only selectedSquare has changed.
            lifecycleScope.launch {
                try {
                    val api = ApiClient.get(this@GameActivity)
                    val response = api.getLegalMoves(gameId, index)
                    // An answer for a piece no longer selected is dropped.
                    if (selectedSquare != index) return@launch
                    highlightedMoves = response.body()?.moves ?: emptyList()
                    currentGame?.let { render(it) }
                } catch (e: Exception) { }
            }
        } else {
            // Tapped an empty square or an opponent piece — just drop any selection.
            selectedSquare = null
            highlightedMoves = emptyList()
            currentGame?.let { render(it) }
        }
    }

    /**
     * Offers queen, rook, bishop and knight images; the chosen lower-case letter is sent as the
     * promotion piece.
     */
    private fun showPromotionDialog(from: Int, to: Int, color: String) {
        val density = resources.displayMetrics.density
        val size = (56 * density).toInt()
        val pad = (8 * density).toInt()
        val picker = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
        }
        // Not cancelable, so the dialog only closes through a piece choice, which submits the
        // move.
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.game_promotion_title))
            .setView(picker)
            .setCancelable(false)
            .create()
        listOf("q" to "${color}Q", "r" to "${color}R", "b" to "${color}B", "n" to "${color}N")
            .forEach { (piece, symbol) ->
                picker.addView(ImageView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        marginStart = pad / 2; marginEnd = pad / 2
                    }
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setBackgroundResource(R.drawable.bg_captured_tray)
                    setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
                    chessPieceDrawable(symbol)?.let { setImageResource(it) }
                    isClickable = true; isFocusable = true
                    setOnClickListener {
                        dialog.dismiss()
                        submitChessMove(from, to, piece)
                    }
                })
            }
        dialog.show()
    }

    /**
     * Sends the chess move and renders the server's answer. The selection is cleared whatever the
     * outcome. On a rejection or exception lastAnimatedMove is reset, so a later render of the
     * same move is not mistaken for the slide already shown. chessMoveInFlight is cleared in
     * finally, so taps resume in every case.
     */
    private fun submitChessMove(from: Int, to: Int, promotion: String?) {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.makeChessMove(gameId, ChessMoveRequest(from, to, promotion))
                val game = response.body()
                selectedSquare = null
                highlightedMoves = emptyList()
                if (response.isSuccessful && game != null) {
                    currentGame = game
                    // render() matches the diff against lastAnimatedMove so the slide
                    // isn't played a second time.
                    render(game)
                } else {
                    lastAnimatedMove = null // the move didn't go through
                    Toast.makeText(this@GameActivity, getString(R.string.game_invalid_move), Toast.LENGTH_SHORT).show()
                    loadGame()
                }
            } catch (e: Exception) {
                lastAnimatedMove = null // the move didn't go through
            } finally {
                chessMoveInFlight = false
            }
        }
    }

    // --- Backgammon (slot-based) ---

    private fun parseBackgammonSlot(value: String?): Pair<String, Int>? {
        if (value == null || value.length < 2) return null
        val owner = value.substring(0, 1) // "x" or "o"
        val count = value.substring(1).toIntOrNull() ?: return null
        return owner to count
    }

    /**
     * Redraws the backgammon board: dice and Roll button unless a tumble is running, borne-off
     * counts, both rows of points, and the Bear Off button.
     */
    private fun renderBackgammon(game: Game, myTurn: Boolean) {
        if (!myTurn) {
            bgSelectedSlot = null
            bgHighlightedMoves = emptyList()
        }

        val backgammon = game.backgammon
        // The full opening reveal starts only once, the first time the server reports the opening
        // roll.
        if (backgammon?.is_opening_roll == true && !bgOpeningRollShown) {
            showOpeningRollReveal(game)
        }

        val density = resources.displayMetrics.density
        val dieSize = (36 * density).toInt()
        if (!bgDiceAnimating) {
            val openingRolling = backgammon?.awaiting_opening_roll == true
            // Roll is offered on the user's turn with no dice while not in the opening phase, or
            // in the opening phase until the user's own opening die is rolled.
            val needsRoll = (myTurn && backgammon?.dice == null && !openingRolling) ||
                (openingRolling && backgammon?.my_opening_roll == null)
            binding.bgRollButton.visibility = if (needsRoll) View.VISIBLE else View.GONE
            when {
                // In the opening phase only the first die shows, with the user's own roll once it
                // exists.
                openingRolling -> {
                    val myRoll = backgammon?.my_opening_roll
                    if (myRoll != null) {
                        binding.bgDie1.visibility = View.VISIBLE
                        binding.bgDie1.setImageBitmap(DiceIcons.face(myRoll, dieSize))
                    } else {
                        binding.bgDie1.visibility = View.INVISIBLE
                    }
                    binding.bgDie2.visibility = View.INVISIBLE
                }
                backgammon?.dice != null -> {
                    binding.bgDie1.visibility = View.VISIBLE
                    binding.bgDie2.visibility = View.VISIBLE
                    // A missing face value falls back to showing 1.
                    binding.bgDie1.setImageBitmap(DiceIcons.face(backgammon.dice.getOrNull(0) ?: 1, dieSize))
                    binding.bgDie2.setImageBitmap(DiceIcons.face(backgammon.dice.getOrNull(1) ?: 1, dieSize))
                }
                else -> {
                    binding.bgDie1.visibility = View.INVISIBLE
                    binding.bgDie2.visibility = View.INVISIBLE
                }
            }
        }

        // Counts are shown as own and then opponent's, whichever mark the user holds.
        val myOff = if (game.my_mark == "x") backgammon?.off?.x ?: 0 else backgammon?.off?.o ?: 0
        val theirOff = if (game.my_mark == "x") backgammon?.off?.o ?: 0 else backgammon?.off?.x ?: 0
        binding.bgOffText.text = getString(R.string.backgammon_off_format, myOff, theirOff)

        // Top row is always absolute 12-23, identical for both players.
        binding.bgTopRow.removeAllViews()
        for (slot in 12..23) {
            val vi = slot - 12
            // A divider goes before the seventh point of each row to split the two halves.
            if (vi == 6) binding.bgTopRow.addView(backgammonMidDivider())
            binding.bgTopRow.addView(backgammonPointView(slot, game, myTurn, vi, pointsUp = false))
        }

        // Bottom row is the reverse — 11 down to 0 — so 0 always lands directly under 23.
        binding.bgBottomRow.removeAllViews()
        // Example: slot 11 is at visual position 0 on the left and slot 0 at position 11 on the
        // right, under slot 23.
        for (slot in 11 downTo 0) {
            val vi = 11 - slot
            if (vi == 6) binding.bgBottomRow.addView(backgammonMidDivider())
            binding.bgBottomRow.addView(backgammonPointView(slot, game, myTurn, vi, pointsUp = true))
        }

        // Bear Off is shown only while a point is selected and one of its legal moves leaves the
        // board.
        val bearOffMove = bgHighlightedMoves.firstOrNull { it.to == null }
        binding.bgBearOffButton.visibility =
            if (myTurn && bgSelectedSlot != null && bearOffMove != null) View.VISIBLE else View.GONE
    }

    /**
     * A 10 dp full-height strip in the border colour between the two halves of a row.
     */
    private fun backgammonMidDivider(): View {
        val density = resources.displayMetrics.density
        return View(this).apply {
            layoutParams = LinearLayout.LayoutParams((10 * density).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
            setBackgroundColor(ContextCompat.getColor(this@GameActivity, R.color.border))
        }
    }

    /**
     * Builds one wedge point with its checker stack. Points with own checkers accept taps only
     * while dice remain; once a point is selected every point accepts taps and
     * onBackgammonPointTapped decides. Colours alternate by visual position, so both rows follow
     * the same pattern, and selection or a legal target overrides them.
     */
    private fun backgammonPointView(slot: Int, game: Game, myTurn: Boolean, visualIndex: Int, pointsUp: Boolean): View {
        val (owner, count) = parseBackgammonSlot(game.board.getOrNull(slot)) ?: (null to 0)
        val isSelected = bgSelectedSlot == slot
        val isHighlighted = bgHighlightedMoves.any { it.to == slot }
        val remainingDice = game.backgammon?.remaining_dice ?: emptyList()
        val isMyPiece = myTurn && owner == game.my_mark && count > 0 && remainingDice.isNotEmpty()
        val isMyTarget = myTurn && bgSelectedSlot != null

        val density = resources.displayMetrics.density
        val baseColor = ContextCompat.getColor(
            this, if (visualIndex % 2 == 0) R.color.bgm_point_a else R.color.bgm_point_b
        )
        val fillColor = when {
            isSelected -> ContextCompat.getColor(this, R.color.chess_selected)
            isHighlighted -> rainbowHighlightColor(slot)
            else -> baseColor
        }
        val borderColor = ContextCompat.getColor(this, R.color.bgm_point_border)
        val borderPx = 2.5f * density

        // A wedge-shaped point that stacked checkers sit on. Gravity anchors the stack to the
        // apex end so the wedge visibly points out from there.
        val pointView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = if (pointsUp) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                      else Gravity.TOP or Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            background = TrianglePointDrawable(fillColor, pointsUp, borderColor, borderPx)
            isClickable = isMyPiece || isMyTarget
            if (isClickable) setOnClickListener { onBackgammonPointTapped(slot) }
        }

        if (count > 0) {
            // Square side = checker diameter, so every checker stays round.
            val checkerPx = (24 * density).toInt()
            // Checkers overlap, each set 30 % of a diameter below the previous one.
            val spacingPx = checkerPx * 0.30f
            // Tall enough for the last checker: five 48 px checkers need 48 + 4 * 14.4 = 105.6,
            // truncated to 105 px.
            val stackHeight = (checkerPx + (count - 1) * spacingPx).toInt()

            // FrameLayout, not LinearLayout: each checker's translationY is a pure, post-layout
            // draw offset that never feeds back into measurement.
            val stack = FrameLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(checkerPx, stackHeight)
            }

            val fill = ContextCompat.getColor(
                this, if (owner == "x") R.color.bgm_checker_x else R.color.danger
            )
            val ringColor = ContextCompat.getColor(this, R.color.bgm_checker_border)
            val ringPx = 2.0f * density
            // One bitmap is built for each point and shared by all its checkers.
            val sharedCheckerBitmap = CheckerIcon.bitmap(checkerPx, fill, ringColor, ringPx)

            // Checker i is drawn i spacings below the top of the stack, so later checkers sit over
            // earlier ones.
            repeat(count) { i ->
                val checker = ImageView(this).apply {
                    layoutParams = FrameLayout.LayoutParams(checkerPx, checkerPx)
                    translationY = i * spacingPx
                    setImageBitmap(sharedCheckerBitmap)
                    elevation = 3f * density // drop shadow for a 3D look
                    // Round outline so the shadow follows the checker's shape.
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            outline.setOval(0, 0, view.width, view.height)
                        }
                    }
                }
                stack.addView(checker)
            }
            pointView.addView(stack)
        }

        return pointView
    }

    /**
     * Gives each distinct legal target slot its own hue, spread evenly round the colour wheel in
     * slot order: with targets 3, 7 and 10, slot 7 is ordinal 1 and gets hue 1 * 360 / 3 = 120.
     * Bear-off moves have no slot and are left out. A slot not in the list falls back to ordinal
     * 0, and the size is clamped to 1 to avoid division by zero.
     */
    private fun rainbowHighlightColor(slot: Int): Int {
        val allTargets = bgHighlightedMoves.mapNotNull { it.to }.distinct().sorted()
        val ordinal = allTargets.indexOf(slot).coerceAtLeast(0)
        val hue = (ordinal * 360f / allTargets.size.coerceAtLeast(1)) % 360f
        return Color.HSVToColor(180, floatArrayOf(hue, 0.85f, 1f)) // alpha 180 = see-through
    }

    /**
     * With a selection, tapping the same point deselects it and tapping a highlighted point moves
     * there. Otherwise the tap tries to select the point as a new origin. Every selection change
     * bumps bgSelectionRequestId before re-rendering.
     */
    private fun onBackgammonPointTapped(slot: Int) {
        val game = currentGame ?: return
        val selected = bgSelectedSlot
        if (selected != null) {
            if (selected == slot) {
                // Tapping the selected point again just deselects it.
                bgSelectedSlot = null
                bgHighlightedMoves = emptyList()
                bgSelectionRequestId++
                render(game)
                return
            }
            // When several dice reach the same point, the first listed move, and its die, is the
            // one submitted.
            val candidate = bgHighlightedMoves.firstOrNull { it.to == slot }
            if (candidate != null) {
                submitBackgammonMove(selected, candidate.to, candidate.die)
                return
            }
        }

        // Not committing a move — try selecting this slot as a new origin instead.
        val (owner, count) = parseBackgammonSlot(game.board.getOrNull(slot)) ?: (null to 0)
        // Empty points and opponent points clear the selection instead of selecting.
        if (owner != game.my_mark || count <= 0) {
            bgSelectedSlot = null
            bgHighlightedMoves = emptyList()
            bgSelectionRequestId++
            render(game)
            return
        }
        bgSelectedSlot = slot
        // Old highlights are cleared at once and the new ones arrive with the response.
        bgHighlightedMoves = emptyList()
        bgSelectionRequestId++
        val requestId = bgSelectionRequestId
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.getBackgammonLegalMoves(gameId, slot)
                // Only apply the result if nothing else has been selected/deselected since.
                if (requestId == bgSelectionRequestId) {
                    bgHighlightedMoves = response.body()?.moves ?: emptyList()
                    currentGame?.let { render(it) }
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * Submits the first legal bear-off from the selected point; it does nothing without a
     * selection or a bear-off move.
     */
    private fun bearOffSelectedChecker() {
        val selected = bgSelectedSlot ?: return
        val candidate = bgHighlightedMoves.firstOrNull { it.to == null } ?: return
        submitBackgammonMove(selected, null, candidate.die)
    }

    /**
     * Selection is cleared before the request, so the next render shows no highlights whatever the
     * outcome; a rejection shows a toast and reloads.
     */
    private fun submitBackgammonMove(from: Int, to: Int?, die: Int) {
        bgSelectedSlot = null
        bgHighlightedMoves = emptyList()
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.makeBackgammonMove(gameId, BackgammonMoveRequest(from, to, die))
                val game = response.body()
                if (response.isSuccessful && game != null) {
                    currentGame = game
                    render(game)
                } else {
                    Toast.makeText(this@GameActivity, getString(R.string.game_invalid_move), Toast.LENGTH_SHORT).show()
                    loadGame()
                }
            } catch (e: Exception) { }
        }
    }

    // Animates both opening dice and announces who starts; it only changes the display,
    // not the game state.
    private fun showOpeningRollReveal(game: Game) {
        if (bgOpeningRollShown) return
        bgOpeningRollShown = true
        val dice = game.backgammon?.dice ?: return
        if (dice.size < 2) return
        // dice[0] is player x's roll and dice[1] player o's, which are mapped to own and opponent
        // by the user's mark.
        val xRoll = dice[0]
        val oRoll = dice[1]
        val myRoll = if (game.my_mark == "x") xRoll else oRoll
        val theirRoll = if (game.my_mark == "x") oRoll else xRoll
        val opponentName = game.opponent?.name ?: ""
        // The user starts only with the strictly higher roll; otherwise the opponent's name is
        // shown as the starter.
        val starter = if (myRoll > theirRoll) getString(R.string.you_label) else opponentName

        // Holding the dice keeps renders from replacing the tumbling faces until the final frame.
        bgDiceAnimating = true
        binding.bgDie1.visibility = View.VISIBLE
        binding.bgDie2.visibility = View.VISIBLE
        val density = resources.displayMetrics.density
        val dieSize = (36 * density).toInt()
        var ticks = 0
        // Six random frames at 80 ms spacing: the first runs at once and the sixth at about 400
        // ms, which shows the real faces and re-renders.
        val tumble = object : Runnable {
            override fun run() {
                binding.bgDie1.setImageBitmap(DiceIcons.face(Random.nextInt(1, 7), dieSize))
                binding.bgDie2.setImageBitmap(DiceIcons.face(Random.nextInt(1, 7), dieSize))
                DiceSoundEffect.tick()
                ticks++
                if (ticks < 6) bgRollHandler.postDelayed(this, 80)
                else {
                    DiceSoundEffect.settle()
                    DiceSoundEffect.release()
                    binding.bgDie1.setImageBitmap(DiceIcons.face(xRoll, dieSize))
                    binding.bgDie2.setImageBitmap(DiceIcons.face(oRoll, dieSize))
                    bgDiceAnimating = false
                    Toast.makeText(
                        this@GameActivity,
                        getString(R.string.backgammon_opening_roll_format, myRoll, opponentName, theirRoll, starter),
                        Toast.LENGTH_LONG
                    ).show()
                    currentGame?.let { render(it) }
                }
            }
        }
        bgRollHandler.post(tumble)
    }

    // Both the opening "who moves first" roll and every normal turn roll go through the same
    // Roll button, just with different visuals/backend handling underneath.
    private fun rollBackgammonDice() {
        if (bgDiceAnimating) return
        val game = currentGame
        val isOpeningRoll = game?.backgammon?.awaiting_opening_roll == true

        if (isOpeningRoll) {
            rollBackgammonOpeningDie()
        } else {
            rollBackgammonNormalDice()
        }
    }

    // --- Normal two-dice turn roll ---

    private fun rollBackgammonNormalDice() {
        bgDiceAnimating = true
        binding.bgRollButton.visibility = View.GONE
        binding.bgDie1.visibility = View.VISIBLE
        binding.bgDie2.visibility = View.VISIBLE
        val density = resources.displayMetrics.density
        val dieSize = (36 * density).toInt()
        var ticks = 0
        val tumble = object : Runnable {
            override fun run() {
                binding.bgDie1.setImageBitmap(DiceIcons.face(Random.nextInt(1, 7), dieSize))
                binding.bgDie2.setImageBitmap(DiceIcons.face(Random.nextInt(1, 7), dieSize))
                DiceSoundEffect.tick()
                ticks++
                if (ticks < 6) bgRollHandler.postDelayed(this, 80)
                else performBackgammonRoll()
            }
        }
        bgRollHandler.post(tumble)
    }

    /**
     * Requests the server roll after the tumble. On success a forced pass is announced before the
     * render; on failure the game is reloaded. The finally block clears bgDiceAnimating and
     * releases sound in every case, including exceptions.
     */
    private fun performBackgammonRoll() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.rollBackgammonDice(gameId)
                val game = response.body()
                DiceSoundEffect.settle()
                if (response.isSuccessful && game != null) {
                    currentGame = game
                    // Announce a forced pass (the roll couldn't be used) before the
                    // turn-change render, so the skipped roll isn't a mystery.
                    game.forced_pass_dice?.let { skipped ->
                        if (skipped.size >= 2) {
                            Toast.makeText(
                                this@GameActivity,
                                getString(R.string.backgammon_forced_pass_format, skipped[0], skipped[1]),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    render(game)
                } else {
                    loadGame()
                }
            } catch (e: Exception) {
            } finally {
                DiceSoundEffect.release()
                bgDiceAnimating = false
            }
        }
    }

    // --- One-shot opening "who moves first" roll ---

    private fun rollBackgammonOpeningDie() {
        bgDiceAnimating = true
        binding.bgRollButton.visibility = View.GONE
        binding.bgDie1.visibility = View.VISIBLE
        binding.bgDie2.visibility = View.INVISIBLE
        val density = resources.displayMetrics.density
        val dieSize = (36 * density).toInt()
        var ticks = 0
        val tumble = object : Runnable {
            override fun run() {
                binding.bgDie1.setImageBitmap(DiceIcons.face(Random.nextInt(1, 7), dieSize))
                DiceSoundEffect.tick()
                ticks++
                if (ticks < 6) bgRollHandler.postDelayed(this, 80)
                else performBackgammonOpeningRoll()
            }
        }
        bgRollHandler.post(tumble)
    }

    /**
     * Sends the opening roll. The user's own die is shown from the reply. If the opening phase is
     * still on, the dice are released and the board re-rendered. If it has ended, the opponent's
     * die is revealed. Failures release the dice and, for an unsuccessful response, reload the
     * game.
     */
    private fun performBackgammonOpeningRoll() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@GameActivity)
                val response = api.rollBackgammonDice(gameId)
                val game = response.body()
                if (!response.isSuccessful || game == null) {
                    DiceSoundEffect.release()
                    bgDiceAnimating = false
                    loadGame()
                    return@launch
                }
                currentGame = game
                val backgammon = game.backgammon
                val density = resources.displayMetrics.density
                val dieSize = (36 * density).toInt()
                val myRoll = backgammon?.my_opening_roll
                if (myRoll != null) {
                    binding.bgDie1.setImageBitmap(DiceIcons.face(myRoll, dieSize))
                }
                DiceSoundEffect.settle()

                if (backgammon?.awaiting_opening_roll == true) {
                    // Still waiting on the other player's opening die (or it was a tie).
                    if (backgammon.my_opening_roll == null) {
                        Toast.makeText(
                            this@GameActivity,
                            getString(R.string.backgammon_opening_roll_tie),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    DiceSoundEffect.release()
                    bgDiceAnimating = false
                    render(game)
                    return@launch
                }

                // Both have rolled — reveal the opponent's die.
                bgOpeningRollShown = true
                revealOpponentOpeningDie(game)
            } catch (e: Exception) {
                DiceSoundEffect.release()
                bgDiceAnimating = false
            }
        }
    }

    /**
     * Tumbles the second die for five frames, about 320 ms, then announces both rolls and who
     * starts; without two dice it just releases the dice and renders.
     */
    private fun revealOpponentOpeningDie(game: Game) {
        val dice = game.backgammon?.dice ?: run {
            bgDiceAnimating = false
            render(game)
            return
        }
        if (dice.size < 2) {
            bgDiceAnimating = false
            render(game)
            return
        }
        binding.bgDie2.visibility = View.VISIBLE
        val density = resources.displayMetrics.density
        val dieSize = (36 * density).toInt()
        var ticks = 0
        val tumble = object : Runnable {
            override fun run() {
                binding.bgDie2.setImageBitmap(DiceIcons.face(Random.nextInt(1, 7), dieSize))
                DiceSoundEffect.tick()
                ticks++
                if (ticks < 5) bgRollHandler.postDelayed(this, 80)
                else {
                    DiceSoundEffect.settle()
                    DiceSoundEffect.release()
                    binding.bgDie2.setImageBitmap(DiceIcons.face(dice[1], dieSize))
                    bgDiceAnimating = false
                    // Same mapping as showOpeningRollReveal: dice[0] is player x and dice[1]
                    // player o, and the higher own roll makes the user the starter.
                    val xRoll = dice[0]
                    val oRoll = dice[1]
                    val myRoll = if (game.my_mark == "x") xRoll else oRoll
                    val theirRoll = if (game.my_mark == "x") oRoll else xRoll
                    val opponentName = game.opponent?.name ?: ""
                    val starter = if (myRoll > theirRoll) getString(R.string.you_label) else opponentName
                    Toast.makeText(
                        this@GameActivity,
                        getString(R.string.backgammon_opening_roll_format, myRoll, opponentName, theirRoll, starter),
                        Toast.LENGTH_LONG
                    ).show()
                    render(game)
                }
            }
        }
        bgRollHandler.post(tumble)
    }
}
