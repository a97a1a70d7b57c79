/*
 * Holds a pending invite's id, name and avatar fields, without coordinates.
 */
package si.talrelio.hello.api

data class MapPendingInvite(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
)
