/*
 * Names the opponent by user id and gives the game type as a string.
 */
package si.talrelio.hello.api

data class CreateGameRequest(
    val opponent_id: Int,
    val type: String
)
