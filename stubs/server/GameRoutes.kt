// Part of the API server replacement (see HelloServer.kt): games between friends. Invites stay pending
// until the invited player (o) accepts or declines; tic-tac-toe and connect-four follow their real rules,
// chess and backgammon go through the stand-in in GameStandIn.kt.
package si.talrelio.hello.server

import si.talrelio.hello.api.BackgammonLegalMovesResponse
import si.talrelio.hello.api.BackgammonMoveRequest
import si.talrelio.hello.api.BackgammonOff
import si.talrelio.hello.api.BackgammonState
import si.talrelio.hello.api.ChessMoveRequest
import si.talrelio.hello.api.CreateGameRequest
import si.talrelio.hello.api.Game
import si.talrelio.hello.api.GameMoveRequest
import si.talrelio.hello.api.GameStatEntry
import si.talrelio.hello.api.GameWithResponse
import si.talrelio.hello.api.LeaderboardEntry
import si.talrelio.hello.api.LegalMovesResponse
import java.time.Instant

/** One game: x invited o. The dice, opening rolls, deadline and off counts are backgammon's. */
class GameRecord(val id: Int, val type: String, val x: Int, val o: Int, val board: MutableList<String?>) {
    val createdAt: Instant = Instant.now()
    var updatedAt: Instant = createdAt
    var status = "pending"
    var turn: Int? = null
    var winner: Int? = null
    var draw = false
    var forfeit = false
    var dice: List<Int>? = null
    val remaining = mutableListOf<Int>()
    val openingRolls = HashMap<Int, Int>()
    var openingDice = false
    var deadline: Instant? = null
    val off = intArrayOf(0, 0)

    fun mark(user: Int) = if (user == x) "x" else "o"
    fun other(user: Int) = if (user == x) o else x
    fun finish(winnerId: Int?) {
        status = "finished"; winner = winnerId; draw = winnerId == null; turn = null
    }
}

@Suppress("UNCHECKED_CAST")
private fun HelloServer.gameJson(g: GameRecord, me: Int, forcedPass: List<Int>? = null): Game {
    val opp = accounts[g.other(me)]
    val bg = if (g.type != "backgammon") null else BackgammonState(BackgammonOff(g.off[0], g.off[1]), g.dice, g.remaining.toList(),
        g.deadline?.toString(), g.openingDice, g.status == "active" && g.turn == null, g.openingRolls[me], g.openingRolls[g.other(me)])
    return Game(g.id, g.type, g.board as List<String>, g.status, g.x, g.o, g.turn, g.winner, g.draw, g.forfeit,
        if (g.type == "chess") chessInCheck(g) else null, bg, g.mark(me),
        opp?.let { opponent(it) },
        g.createdAt.toString(), g.updatedAt.toString(), forcedPass)
}

/** Places the mover's mark in the cell; the game ends on a line of [need] or a full board. */
private fun placeMark(g: GameRecord, cell: Int?, me: Int, cols: Int, need: Int): Boolean {
    if (cell == null || g.board.getOrNull(cell) != null) return false
    val mark = g.mark(me)
    g.board[cell] = mark
    fun run(dr: Int, dc: Int): Int {
        var n = 0; var r = cell / cols + dr; var c = cell % cols + dc
        while (r in 0 until g.board.size / cols && c in 0 until cols && g.board[r * cols + c] == mark) { n++; r += dr; c += dc }
        return n
    }
    when {
        listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1).any { (dr, dc) -> 1 + run(dr, dc) + run(-dr, -dc) >= need } -> g.finish(me)
        g.board.none { it == null } -> g.finish(null)
        else -> g.turn = g.other(me)
    }
    return true
}

/** Wins, losses and draws of the account among the given finished games. */
private fun record(done: List<GameRecord>, id: Int): Triple<Int, Int, Int> {
    val mine = done.filter { id == it.x || id == it.o }
    return Triple(mine.count { it.winner == id }, mine.count { it.winner != null && it.winner != id }, mine.count { it.draw })
}

/** The invites to me not yet answered. */
fun HelloServer.pendingInvitesTo(me: Int) = games.filter { it.o == me && it.status == "pending" }

fun HelloServer.gameRoutes() {
    fun game(r: Req): GameRecord {
        val me = r.me.id
        val g = games.firstOrNull { it.id == r.int(0) && (me == it.x || me == it.o) } ?: throw Halt(404, error("Not found."))
        if (g.status == "active" && g.deadline?.isBefore(Instant.now()) == true) backgammonPass(g)
        return g
    }
    fun Req.refuse(message: String): Nothing = throw Halt(422, error(message))

    route("POST", "games") { r ->
        val me = r.me.id
        val body = r.body(CreateGameRequest::class.java)
        if (!isFriend(me, body.opponent_id)) throw Halt(403, error("You can only play games with friends."))
        val board = when (body.type) {
            "tictactoe" -> MutableList<String?>(9) { null }
            "connect4" -> MutableList<String?>(42) { null }
            "chess" -> chessStart()
            "backgammon" -> backgammonStart()
            else -> r.refuse("Unknown game type.")
        }
        GameRecord(nextId(), body.type, me, body.opponent_id, board).also { games += it }.let { gameJson(it, me) }
    }
    route("GET", "games/with/{userId}") { r ->
        val pair = setOf(r.me.id, r.int(0))
        GameWithResponse(games.lastOrNull { setOf(it.x, it.o) == pair && it.status in listOf("pending", "active") }?.let { gameJson(it, r.me.id) })
    }
    route("GET", "games/leaderboard") { r ->
        r.me
        val done = games.filter { it.type == r.query["type"] && it.status == "finished" }
        done.flatMap { listOf(it.x, it.o) }.distinct().mapNotNull { accounts[it] }.map { a ->
            val (w, l, d) = record(done, a.id)
            LeaderboardEntry(a.id, a.name, storageUrl(a.avatarPath), a.avatarIcon, w, l, d)
        }.sortedWith(compareByDescending<LeaderboardEntry> { it.wins }.thenBy { it.losses })
    }
    route("GET", "games/my-stats") { r ->
        val me = r.me.id
        val done = games.filter { it.status == "finished" && (me == it.x || me == it.o) }
        done.map { it.type }.distinct().map { t -> record(done.filter { it.type == t }, me).let { (w, l, d) -> GameStatEntry(t, w, l, d) } }
    }
    route("GET", "games/{id}") { r -> gameJson(game(r), r.me.id) }
    route("POST", "games/{id}/accept") { r ->
        val g = game(r)
        if (g.status != "pending" || r.me.id != g.o) r.refuse("Not possible.")
        g.status = "active"
        if (g.type != "backgammon") g.turn = g.x
        g.updatedAt = Instant.now()
        gameJson(g, r.me.id)
    }
    route("POST", "games/{id}/decline") { r ->
        val g = game(r)
        if (g.status != "pending" || r.me.id != g.o) r.refuse("Not possible.")
        g.status = "declined"
        g.updatedAt = Instant.now()
        Unit
    }
    route("POST", "games/{id}/forfeit") { r ->
        val g = game(r)
        if (g.status != "active") r.refuse("Not possible.")
        g.forfeit = true
        g.finish(g.other(r.me.id))
        g.updatedAt = Instant.now()
        gameJson(g, r.me.id)
    }
    route("GET", "games/{id}/legal-moves") { r ->
        val g = game(r)
        val from = r.query["from"]?.toIntOrNull() ?: r.refuse("from required.")
        if (g.type == "chess") LegalMovesResponse(chessReach(g.board, from))
        else BackgammonLegalMovesResponse(if (g.type == "backgammon") backgammonMoves(g, r.me.id, from) else emptyList())
    }
    route("POST", "games/{id}/move") { r ->
        val me = r.me.id
        val g = game(r)
        if (g.status != "active" || g.turn != me) r.refuse("Not your turn.")
        val done = when (g.type) {
            "tictactoe" -> placeMark(g, r.body(GameMoveRequest::class.java).position.takeIf { it in 0..8 }, me, 3, 3)
            "connect4" -> r.body(GameMoveRequest::class.java).position.takeIf { it in 0..6 }
                .let { col -> placeMark(g, col?.let { (5 downTo 0).map { row -> row * 7 + col }.firstOrNull { g.board[it] == null } }, me, 7, 4) }
            "chess" -> r.body(ChessMoveRequest::class.java).let { chessMove(g, me, it.from, it.to, it.promotion) }
            else -> r.body(BackgammonMoveRequest::class.java).let { backgammonMove(g, me, it.from, it.to, it.die) }
        }
        if (!done) r.refuse("Illegal move.")
        g.updatedAt = Instant.now()
        gameJson(g, me)
    }
    route("POST", "games/{id}/roll") { r ->
        val me = r.me.id
        val g = game(r)
        if (g.type != "backgammon" || g.status != "active") r.refuse("Not possible.")
        val forced = backgammonRoll(g, me)
        g.updatedAt = Instant.now()
        gameJson(g, me, forced)
    }
}
