/*
 * Repeats every MapGroupSummary field and adds my_visible_in_map plus member and pending-invite
 * lists.
 */
package si.talrelio.hello.api

data class MapGroupDetail(
    val id: Int,
    val name: String,
    val radius_meters: Int,
    val owner_id: Int,
    val owner_name: String?,
    val is_owner: Boolean,
    val member_count: Int,
    val my_visible_in_map: Boolean,
    val members: List<MapMember>,
    val pending_invites: List<MapPendingInvite>,
)
