/*
 * Wraps a move as a single integer position and nothing else.
 */
package si.talrelio.hello.api

data class GameMoveRequest(
    val position: Int
)
