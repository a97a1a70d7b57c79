// A PLAIN STAND-IN for the game server's chess and backgammon rules, only so the app can run against the
// server replacement; not the real rules. Chess: each piece's simple reach (no check rules, castling or
// en passant), a pawn on the last row is promoted, taking the king ends the game. Backgammon: no hitting
// and no bar (a point holding any opposing checker is closed); bearing off once all checkers are home;
// the opening roll, dice and a turn deadline, after which the turn passes.
package si.talrelio.hello.server

import si.talrelio.hello.api.BackgammonLegalMove
import java.time.Instant
import kotlin.random.Random

/** Chess squares from a8 (0) to h1 (63); x plays white ("w…"), o black ("b…"). */
fun chessStart(): MutableList<String?> {
    val back = listOf("R", "N", "B", "Q", "K", "B", "N", "R")
    return (back.map { "b$it" } + List(8) { "bP" } + List(32) { null } + List(8) { "wP" } + back.map { "w$it" }).toMutableList()
}

/** The squares the piece on [from] can reach, ignoring check. */
fun chessReach(board: List<String?>, from: Int): List<Int> {
    val piece = board.getOrNull(from) ?: return emptyList()
    val color = piece[0]
    val r0 = from / 8
    val c0 = from % 8
    fun at(r: Int, c: Int) = if (r in 0..7 && c in 0..7) r * 8 + c else null
    fun enemy(i: Int) = board[i]?.get(0)?.let { it != color } == true
    val out = mutableListOf<Int>()
    fun slide(dirs: List<Pair<Int, Int>>, far: Boolean) {
        for ((dr, dc) in dirs) {
            var k = 1
            while (true) {
                val i = at(r0 + dr * k, c0 + dc * k) ?: break
                if (board[i] != null) { if (enemy(i)) out += i; break }
                out += i
                if (!far) break
                k++
            }
        }
    }
    val straight = listOf(0 to 1, 0 to -1, 1 to 0, -1 to 0)
    val diagonal = listOf(1 to 1, 1 to -1, -1 to 1, -1 to -1)
    when (piece[1]) {
        'P' -> {
            val d = if (color == 'w') -1 else 1
            at(r0 + d, c0)?.takeIf { board[it] == null }?.let { one ->
                out += one
                at(r0 + 2 * d, c0)?.takeIf { r0 == (if (color == 'w') 6 else 1) && board[it] == null }?.let { out += it }
            }
            listOfNotNull(at(r0 + d, c0 - 1), at(r0 + d, c0 + 1)).filterTo(out) { enemy(it) }
        }
        'N' -> listOf(1 to 2, 2 to 1, -1 to 2, -2 to 1, 1 to -2, 2 to -1, -1 to -2, -2 to -1)
            .mapNotNull { (dr, dc) -> at(r0 + dr, c0 + dc) }.filterTo(out) { board[it]?.get(0) != color }
        'B' -> slide(diagonal, true)
        'R' -> slide(straight, true)
        'Q' -> slide(straight + diagonal, true)
        'K' -> slide(straight + diagonal, false)
    }
    return out
}

fun chessMove(g: GameRecord, me: Int, from: Int, to: Int, promotion: String?): Boolean {
    val piece = g.board.getOrNull(from) ?: return false
    if (piece[0] != (if (g.mark(me) == "x") 'w' else 'b') || to !in chessReach(g.board, from)) return false
    if (promotion != null && promotion !in listOf("q", "r", "b", "n")) return false
    val taken = g.board[to]
    g.board[from] = null
    g.board[to] = if (piece[1] == 'P' && (to / 8 == 0 || to / 8 == 7)) "${piece[0]}${(promotion ?: "q").uppercase()}" else piece
    if (taken?.get(1) == 'K') g.finish(me) else g.turn = g.other(me)
    return true
}

/** Whether a piece of the other side reaches the king of the side to move. */
fun chessInCheck(g: GameRecord): Boolean {
    val color = if (g.turn == g.x) 'w' else 'b'
    val king = g.board.indexOf("${color}K")
    return g.status == "active" && g.board.indices.any { g.board[it]?.get(0)?.let { c -> c != color } == true && king in chessReach(g.board, it) }
}

/** Points 0–23 as "x3"/"o2" or null; x moves down towards 0 and bears off from 0–5, o moves up and bears off from 18–23. */
fun backgammonStart(): MutableList<String?> = MutableList<String?>(24) { null }.apply {
    this[23] = "x2"; this[12] = "x5"; this[7] = "x3"; this[5] = "x5"
    this[0] = "o2"; this[11] = "o5"; this[16] = "o3"; this[18] = "o5"
}

private fun checkers(g: GameRecord, slot: Int, mark: String) = g.board.getOrNull(slot)?.takeIf { it.startsWith(mark) }?.substring(1)?.toInt() ?: 0

/** The moves from [from] by each remaining die: onto an empty or own point, or off once all checkers are home. */
fun backgammonMoves(g: GameRecord, me: Int, from: Int): List<BackgammonLegalMove> {
    val mark = g.mark(me)
    if (g.turn != me || checkers(g, from, mark) == 0) return emptyList()
    val home = if (mark == "x") 0..5 else 18..23
    val allHome = (0..23).all { it in home || checkers(g, it, mark) == 0 }
    return g.remaining.distinct().mapNotNull { d ->
        val to = from + d * (if (mark == "x") -1 else 1)
        when {
            to in 0..23 -> BackgammonLegalMove(d, to).takeIf { g.board[to]?.startsWith(mark) != false }
            allHome -> BackgammonLegalMove(d, null)
            else -> null
        }
    }
}

private fun canMove(g: GameRecord, me: Int) = (0..23).any { backgammonMoves(g, me, it).isNotEmpty() }

fun backgammonMove(g: GameRecord, me: Int, from: Int, to: Int?, die: Int): Boolean {
    if (backgammonMoves(g, me, from).none { it.die == die && it.to == to }) return false
    val mark = g.mark(me)
    fun put(slot: Int, n: Int) { g.board[slot] = if (n == 0) null else "$mark$n" }
    put(from, checkers(g, from, mark) - 1)
    if (to == null) g.off[if (mark == "x") 0 else 1]++ else put(to, checkers(g, to, mark) + 1)
    g.remaining.remove(die)
    if (g.off[if (mark == "x") 0 else 1] == 15) g.finish(me) else if (!canMove(g, me)) backgammonPass(g)
    return true
}

/** Ends the turn: the other player rolls next, within 120 seconds. */
fun backgammonPass(g: GameRecord) {
    g.turn = g.other(g.turn!!)
    g.dice = null
    g.remaining.clear()
    g.openingDice = false
    g.deadline = Instant.now().plusSeconds(120)
}

/**
 * The opening roll (one die each, a tie rolls again, the higher starts with both dice) or a turn's
 * roll; gives the dice when no move is possible and the turn passed.
 */
fun HelloServer.backgammonRoll(g: GameRecord, me: Int): List<Int>? {
    if (g.turn == null) {
        if (me in g.openingRolls) throw Halt(422, error("Already rolled."))
        g.openingRolls[me] = Random.nextInt(1, 7)
        val x = g.openingRolls[g.x] ?: return null
        val o = g.openingRolls[g.o] ?: return null
        if (x == o) { g.openingRolls.clear(); return null }
        g.turn = if (x > o) g.x else g.o
        g.dice = listOf(x, o)
        g.remaining += listOf(x, o)
        g.openingDice = true
        g.deadline = Instant.now().plusSeconds(120)
        return null
    }
    if (g.turn != me || g.dice != null) throw Halt(422, error("Not your roll."))
    val d = List(2) { Random.nextInt(1, 7) }
    g.dice = d
    g.remaining += if (d[0] == d[1]) List(4) { d[0] } else d
    if (canMove(g, me)) return null
    backgammonPass(g)
    return d
}
