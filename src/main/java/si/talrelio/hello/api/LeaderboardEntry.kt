/*
 * Holds one user's identity, avatar fields, and win, loss and draw counts.
 */
package si.talrelio.hello.api

data class LeaderboardEntry(
    val user_id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
    val wins: Int,
    val losses: Int,
    val draws: Int,
)
