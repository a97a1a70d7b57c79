/*
 * Sums up unread messages from one sender, whose avatar URL and latest body may both be null.
 */
package si.talrelio.hello.api

data class UnreadMessageSummary(
    val sender_id: Int,
    val sender_name: String,
    val sender_avatar_url: String?,
    val count: Int,
    val last_body: String?,
    val last_at: String,
)
