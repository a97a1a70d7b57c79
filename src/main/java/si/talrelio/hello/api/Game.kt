/*
 * Holds one game's state as an immutable value: board cells, both player ids, result flags and the
 * caller's mark.
 */
package si.talrelio.hello.api

/**
 * The winner, current turn, check and backgammon fields are nullable, and forced_pass_dice
 * defaults to null when omitted.
 */
data class Game(
    val id:                  Int,
    val type:                String,
    val board:               List<String>,
    val status:              String,
    val player_x_id:         Int,
    val player_o_id:         Int,
    val current_turn_user_id: Int?,
    val winner_id:           Int?,
    val is_draw:             Boolean,
    val is_forfeit:          Boolean,
    val in_check:            Boolean?,
    val backgammon:          BackgammonState?,
    val my_mark:             String,
    val opponent:            GameOpponent?,
    val created_at:          String,
    val updated_at:          String,
    val forced_pass_dice:    List<Int>? = null
)
