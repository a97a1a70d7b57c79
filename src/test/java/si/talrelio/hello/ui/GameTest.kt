/*
 * Robolectric tests for the game screens: inviting from chat, tic-tac-toe, connect four, chess,
 * backgammon, forfeit, rematch and statistics. Two accounts, a and b, are made friends in setUp
 * and a is signed in. The app plays a's moves while b acts through its API or is driven straight
 * through server calls. Server rules are also checked by calling the API alone and reading
 * games.last(). Because the game screen polls on a clock, settle advances the main looper between
 * checks, and waitUntil waits for the server state after each tap.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.BackgammonMoveRequest
import si.talrelio.hello.api.ChessMoveRequest
import si.talrelio.hello.api.CreateGameRequest
import si.talrelio.hello.api.GameMoveRequest
import si.talrelio.hello.api.LeaderboardEntry
import si.talrelio.hello.bound
import si.talrelio.hello.failingOnce
import si.talrelio.hello.databinding.ActivityGameBinding
import si.talrelio.hello.databinding.ActivityGameStatsBinding
import si.talrelio.hello.nextStarted
import si.talrelio.hello.server.Account
import si.talrelio.hello.waitUntil
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private lateinit var a: Account
    private lateinit var b: Account
    /**
     * A getter, so it reads the current server's game list on each use.
     */
    private val games get() = TestServer.server.games

    @Before
    fun setUp() {
        TestServer.reset()
        a = TestServer.account("Ana")
        b = TestServer.account("Bor")
        // Friendship is stored under the ordered pair (a, b); the stranger test clears the map so
        // invites are refused.
        TestServer.server.friendships[a.id to b.id] = true
        TestServer.signIn(a)
    }

    /** Waits for the condition while the screen's clock runs on, so its 2-second poll comes round. */
    private fun settle(condition: () -> Boolean) = waitUntil {
        // Each failed check runs the main looper 500 ms ahead before waitUntil retries, so four
        // misses cover one 2-second poll.
        condition().also { if (!it) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
    }

    /** Ana invites Bor over the API and Bor accepts. */
    private fun started(type: String): Int = runBlocking {
        // Returns the new game's id; b's accept response is not checked.
        TestServer.apiFor(a).createGame(CreateGameRequest(b.id, type)).body()!!.id.also { TestServer.apiFor(b).acceptGame(it) }
    }

    private fun open(id: Int): GameActivity =
        Robolectric.buildActivity(GameActivity::class.java, Intent().putExtra("game_id", id)).setup().get()

    private val GameActivity.ui get() = bound(ActivityGameBinding::bind)

    /**
     * Returns the raw response so callers can assert on its code or body.
     */
    private fun move(who: Account, id: Int, position: Int) = runBlocking { TestServer.apiFor(who).makeGameMove(id, GameMoveRequest(position)) }

    @Test
    fun inviteFromChatAcceptedAndTicTacToePlayedToAWin() {
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("user_id", b.id)).setup().get()
        chat.findViewById<View>(R.id.gameButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseTicTacToeButton).performClick()
        val intent = nextStarted(chat)
        val g = games.last()
        // The invite leaves a pending game with the inviter as x and b as o, and the started
        // intent carries its id.
        assertEquals(listOf(g.id, "pending", a.id, b.id), listOf(intent.getIntExtra("game_id", -1), g.status, g.x, g.o))
        runBlocking { TestServer.apiFor(b).acceptGame(g.id) }

        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get().ui
        // Each pair is a's cell and b's reply. a takes 0, 1 and 2 while b takes 3 and 4, and the
        // final null means no reply after a's winning move.
        for ((mine, theirs) in listOf(0 to 3, 1 to 4, 2 to null)) {
            // A cell only becomes clickable once a poll shows it is a's turn, so settle moves the
            // clock until then.
            settle { game.tictactoeBoard.getChildAt(mine)?.isClickable == true }
            game.tictactoeBoard.getChildAt(mine).performClick()
            // The server board must record a's x before b answers, or b's move could come out of
            // turn.
            waitUntil { g.board[mine] == "x" }
            theirs?.let { move(b, g.id, it) }
        }
        waitUntil { game.gameStatusText.text == "You won!" }
        assertEquals(a.id, g.winner)
    }

    @Test
    fun inviteToAStrangerShowsFriendsOnly() {
        TestServer.server.friendships.clear()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("user_id", b.id)).setup().get()
        chat.findViewById<View>(R.id.gameButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseChessButton).performClick()
        // The refusal shows as a toast, and no game is stored with a as x.
        waitUntil { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.game_friends_only) }
        assertEquals(0, games.count { it.x == a.id })
    }

    @Test
    fun inviteInNotificationsNamesTheGame() {
        runBlocking { TestServer.apiFor(a).createGame(CreateGameRequest(b.id, "chess")) }
        // Signing in as b shows the notification list from the invited side.
        TestServer.signIn(b)
        val screen = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.inviteText) != null }
        // The invite text uses the inviter's name and the game's display name "Chess" for the type
        // "chess".
        assertEquals(screen.getString(R.string.game_invite_text_format, "Ana", "Chess"), screen.findViewById<TextView>(R.id.inviteText).text.toString())
    }

    @Test
    fun connectFourDiscDropsToTheBottomOfTheTappedColumnAfterTheOwnIdFailedOnce() {
        // The first own-id request fails, and the board must still take the tap.
        TestServer.signIn(a, failingOnce("GET /api/me"))
        val game = open(started("connect4")).ui
        settle { game.connect4Board.getChildAt(3)?.isClickable == true }
        game.connect4Board.getChildAt(3).performClick()
        // 38 is column 3 in the last row of a row-major board 7 wide: 5 × 7 + 3. It must hold x,
        // and the turn must pass to b.
        waitUntil { games.last().board[38] == "x" && games.last().turn == b.id }
    }

    @Test
    fun connectFourRefusesAFullColumnAndEndsOnFourInARow() {
        val id = started("connect4")
        // Six alternating moves into column 0 fill it.
        repeat(6) { move(if (it % 2 == 0) a else b, id, 0) }
        // A seventh move into the full column gets 422.
        assertEquals(422, move(a, id, 0).code())
        // a plays column 1 at i = 0, 2 and 4, and b plays column 2 in between, so a's next move
        // into column 1 makes four in a column.
        listOf(1, 2, 1, 2, 1, 2).forEachIndexed { i, col -> move(if (i % 2 == 0) a else b, id, col) }
        assertEquals("finished", move(a, id, 1).body()!!.status)
        assertEquals(a.id, games.last().winner)
    }

    @Test
    fun ticTacToeFullBoardWithoutALineIsADraw() {
        val id = started("tictactoe")
        // a takes 0, 2, 3, 7 and 8 and b takes 1, 4, 5 and 6; neither side holds a row, column or
        // diagonal, so the full board ends as a draw.
        listOf(0, 1, 2, 4, 3, 5, 7, 6, 8).forEachIndexed { i, cell -> move(if (i % 2 == 0) a else b, id, cell) }
        val g = games.last()
        assertEquals(listOf("finished", true, null), listOf(g.status, g.draw, g.winner))
    }

    @Test
    fun chessMoveChosenFromTheLegalMoves() {
        val game = open(started("chess")).ui
        fun cell(i: Int) = game.chessBoard.getChildAt(i)
        // Compares the cell's background colour with the chess highlight colour; it throws if the
        // background is not a ColorDrawable.
        fun highlighted(i: Int) = (cell(i).background as ColorDrawable).color == ContextCompat.getColor(cell(i).context, R.color.chess_highlight)
        // With 8 cells per row, 52, 44 and 36 are rows 6, 5 and 4 of column 4. Tapping 52
        // highlights both the one-step and the two-step square, and the board then stores "wP" at
        // 36.
        settle { cell(52)?.isClickable == true }
        // Both captured-piece trays start empty.
        assertEquals(listOf(0, 0), listOf(game.capturedTopRow.childCount, game.capturedBottomRow.childCount))
        cell(52).performClick()
        waitUntil { highlighted(44) && highlighted(36) }
        cell(36).performClick()
        val g = games.last()
        waitUntil { g.board[36] == "wP" && g.board[52] == null && g.turn == b.id }

        // Bor's pawn is taken: it alone shows in the tray of black's missing pieces.
        runBlocking {
            // b moves 11 to 27, row 1 to row 3 of column 3, and a's piece on 36 takes it
            // diagonally on 27.
            TestServer.apiFor(b).makeChessMove(g.id, ChessMoveRequest(11, 27))
            TestServer.apiFor(a).makeChessMove(g.id, ChessMoveRequest(36, 27))
        }
        settle { game.capturedBottomRow.childCount == 1 }
        assertEquals(0, game.capturedTopRow.childCount)
        // The one captured piece is shown with the chess_bp drawable.
        assertEquals(R.drawable.chess_bp, shadowOf((game.capturedBottomRow.getChildAt(0) as ImageView).drawable).createdFromResId)
    }

    @Test
    fun backgammonRollAndMove() {
        val activity = open(started("backgammon"))
        val game = activity.ui
        val g = games.last()
        val apiB = TestServer.apiFor(b)
        // Waits until the roll button is visible and then taps it for a.
        fun roll() {
            settle { game.bgRollButton.visibility == View.VISIBLE }
            game.bgRollButton.performClick()
        }
        // a rolls through the screen and b through the API, repeated until the server sets a turn.
        while (g.turn == null) {
            roll()
            settle { a.id in g.openingRolls }
            runBlocking { apiB.rollBackgammonDice(g.id) }
        }
        // If b won the opening, b moves from slot 16 by its first remaining die until the turn
        // leaves b.
        runBlocking { while (g.turn == b.id) apiB.makeBackgammonMove(g.id, BackgammonMoveRequest(16, 16 + g.remaining[0], g.remaining[0])) }
        // Rolls for a only if no dice are set yet.
        if (g.dice == null) roll()
        settle { g.dice != null }

        // Maps a slot to a child of the bottom row: 11 − slot, shifted by one from index 6 onward.
        // For example, slot 7 maps to child 4, and slot 2 maps to 9 and then to 10.
        fun point(slot: Int) = game.bgBottomRow.getChildAt((11 - slot).let { if (it >= 6) it + 1 else it })
        // The target slot is 7 minus the first remaining die.
        val to = 7 - g.remaining[0]
        settle { point(7).isClickable }
        // Reads the private bgHighlightedMoves field by reflection; renaming that field breaks the
        // test.
        val highlights = GameActivity::class.java.getDeclaredField("bgHighlightedMoves").apply { isAccessible = true }
        point(7).performClick()
        waitUntil { (highlights.get(activity) as List<*>).isNotEmpty() }
        point(to).performClick()
        // After the move, the server board holds "x2" at slot 7.
        waitUntil { g.board[7] == "x2" }
    }

    @Test
    fun forfeitAndRematch() {
        val activity = open(started("tictactoe"))
        val game = activity.ui
        settle { game.forfeitButton.visibility == View.VISIBLE }
        // Forfeiting asks for confirmation, and the test presses the positive button.
        game.forfeitButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val g = games.last()
        waitUntil { game.rematchButton.visibility == View.VISIBLE }
        // The forfeiting a loses: b is the winner and the forfeit flag is set.
        assertEquals(listOf("finished", b.id, true), listOf(g.status, g.winner, g.forfeit))
        game.rematchButton.performClick()
        val next = nextStarted(activity)
        val rematch = games.last()
        // The rematch is a new pending game of the same type, again with a as x and b as o.
        assertEquals(listOf(rematch.id, "pending", "tictactoe", a.id, b.id),
            listOf(next.getIntExtra("game_id", -1), rematch.status, rematch.type, rematch.x, rematch.o))
    }

    @Test
    fun statsAndLeaderboardAfterAFinishedGame() {
        val id = started("tictactoe")
        // a plays 0, 1 and 2 and b plays 3 and 4, so a wins on the top row.
        listOf(0, 3, 1, 4, 2).forEachIndexed { i, cell -> move(if (i % 2 == 0) a else b, id, cell) }
        val stats = Robolectric.buildActivity(GameStatsActivity::class.java).setup().get().bound(ActivityGameStatsBinding::bind)
        fun board() = (0 until stats.leaderboardList.adapter.count).map { stats.leaderboardList.adapter.getItem(it) as LeaderboardEntry }
        waitUntil { stats.myStatsContainer.childCount == 1 && board().any { it.user_id == a.id } }
        // a's own statistics row reads one win and no losses or draws.
        assertEquals("Wins: 1 · Losses: 0 · Draws: 0", stats.myStatsContainer.getChildAt(0).findViewById<TextView>(android.R.id.text2).text)
        assertEquals(listOf(a.id to 1, b.id to 0), board().filter { it.user_id == a.id || it.user_id == b.id }.map { it.user_id to it.wins })
        // The chess tab lists no one with a's id, since a played no chess.
        stats.tabChess.performClick()
        waitUntil { board().none { it.user_id == a.id } }
        // Tic-tac-toe's answer comes late, after the user has gone back to chess.
        val late = CountDownLatch(1)
        // Signs in again with a hook that blocks tic-tac-toe requests on the latch until it is
        // released.
        TestServer.signIn(a) { if (it.url.queryParameter("type") == "tictactoe") late.await() }
        stats.tabTicTacToe.performClick()
        stats.tabChess.performClick()
        // Releasing after the switch back to chess makes the tic-tac-toe answer arrive last.
        late.countDown()
        // A real sleep lets the released answer come back, and idle() then runs whatever the main
        // looper has queued.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // The late tic-tac-toe answer must not replace the chess board.
        assertTrue(board().none { it.user_id == a.id })
    }
}
