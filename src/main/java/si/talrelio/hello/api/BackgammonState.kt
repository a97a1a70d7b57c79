/*
 * Holds dice and turn data; dice, turn_deadline and both opening-roll values may be null, and the
 * two opening-roll flags default to false.
 */
package si.talrelio.hello.api

data class BackgammonState(
    val off: BackgammonOff,
    val dice: List<Int>?,
    val remaining_dice: List<Int>,
    val turn_deadline: String?,
    val is_opening_roll: Boolean = false,
    val awaiting_opening_roll: Boolean = false,
    val my_opening_roll: Int? = null,
    val opponent_opening_roll: Int? = null
)
