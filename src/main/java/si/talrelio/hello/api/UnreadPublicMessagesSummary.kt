/*
 * Counts unread public messages for one radius code, keeping the latest time as a string.
 */
package si.talrelio.hello.api

data class UnreadPublicMessagesSummary(
    val radius_code: String,
    val count: Int,
    val last_at: String,
)
