/*
 * Describes one move as a from point and a die value, with a destination that may be null.
 */
package si.talrelio.hello.api

data class BackgammonMoveRequest(
    val from: Int,
    val to: Int?,
    val die: Int
)
