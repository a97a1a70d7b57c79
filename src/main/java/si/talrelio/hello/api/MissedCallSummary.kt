/*
 * Summarizes a missed call with caller details, its type and its creation time as text.
 */
package si.talrelio.hello.api

data class MissedCallSummary(
    val call_id: Int,
    val caller_id: Int,
    val caller_name: String,
    val caller_avatar_url: String?,
    val type: String,
    val created_at: String,
)
