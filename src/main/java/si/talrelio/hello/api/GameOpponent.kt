/*
 * Holds the other player's id and name, an optional avatar URL and a non-null avatar icon string.
 */
package si.talrelio.hello.api

data class GameOpponent(
    val id:          Int,
    val name:        String,
    val avatar_url:  String?,
    val avatar_icon: String
)
