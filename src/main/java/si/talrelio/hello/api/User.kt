/*
 * Immutable user record with identity, optional email and avatar path, nullable coordinates with a
 * radius defaulting to 1000, and privacy flags.
 */
package si.talrelio.hello.api

data class User(
    val id: Int,
    val name: String,
    val email: String?,
    val avatar_path: String?,
    val avatar_icon: String,
    val role_tag: String?,
    val lat: Double?,
    val lng: Double?,
    val radius_meters: Int = 1000,
    val is_invisible: Boolean,
    val mute_all_chats: Boolean,
    val is_unavailable_for_calls: Boolean = false,
    val share_url: String? = null,
)
