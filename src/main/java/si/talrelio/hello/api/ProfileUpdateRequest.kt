/*
 * Carries optional profile changes: every field is nullable and defaults to null, so a caller can
 * set only the values it needs.
 */
package si.talrelio.hello.api

data class ProfileUpdateRequest(
    val name: String? = null,
    val role_tag: String? = null,
    val avatar_icon: String? = null,
    val is_invisible: Boolean? = null,
    val mute_all_chats: Boolean? = null,
    val is_unavailable_for_calls: Boolean? = null,
    val radius_meters: Int? = null,
)
