/*
 * Describes a nearby person with required coordinates, a color, an optional role tag and a friend
 * flag.
 */
package si.talrelio.hello.api

data class NearbyPerson(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
    val role_tag: String?,
    val lat: Double,
    val lng: Double,
    val color: String,
    val is_friend: Boolean,
)
