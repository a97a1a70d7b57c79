/*
 * Sums up unread messages for one map: their count, the latest body (which may be null) and the
 * latest time as text.
 */
package si.talrelio.hello.api

data class UnreadMapMessagesSummary(
    val map_id: Int,
    val map_name: String,
    val count: Int,
    val last_body: String?,
    val last_at: String,
)
