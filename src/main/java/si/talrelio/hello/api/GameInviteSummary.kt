/*
 * Summarises one game invite: the game id and type, who the opponent is, an optional avatar URL
 * and the creation time.
 */
package si.talrelio.hello.api

data class GameInviteSummary(
    val game_id:           Int,
    val game_type:         String,
    val opponent_id:       Int,
    val opponent_name:     String,
    val opponent_avatar_url: String?,
    val created_at:        String
)
