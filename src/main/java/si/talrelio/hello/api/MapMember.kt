/*
 * Holds one map member's identity, avatar, optional coordinates and two visibility flags.
 */
package si.talrelio.hello.api

data class MapMember(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
    val lat: Double?,
    val lng: Double?,
    val is_invisible: Boolean,
    val visible_in_map: Boolean,
)
