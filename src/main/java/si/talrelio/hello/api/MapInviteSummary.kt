/*
 * Describes one map invite; only map_id and map_name are never null.
 */
package si.talrelio.hello.api

data class MapInviteSummary(
    val map_id: Int,
    val map_name: String,
    val inviter_name: String?,
    val inviter_avatar_url: String?,
    val invited_at: String?,
)
