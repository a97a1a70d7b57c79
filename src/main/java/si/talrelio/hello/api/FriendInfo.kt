/*
 * Describes one friend: identity, avatar, a status string, whether this user sent the request, an
 * optional position and an invisibility flag.
 */
package si.talrelio.hello.api

data class FriendInfo(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
    val status: String,
    val requested_by_me: Boolean,
    val lat: Double?,
    val lng: Double?,
    val is_invisible: Boolean
)
