/*
 * Holds one zone member's id, display name and avatar; the avatar URL may be null.
 */
package si.talrelio.hello.api

data class OtherZoneMember(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
)
