/*
 * Describes a map group by radius, owner and member count, without member lists.
 */
package si.talrelio.hello.api

data class MapGroupSummary(
    val id: Int,
    val name: String,
    val radius_meters: Int,
    val owner_id: Int,
    val owner_name: String?,
    val is_owner: Boolean,
    val member_count: Int,
)
