/*
 * Describes one past call; ended_reason and duration_seconds may be null, while every other field
 * is required.
 */
package si.talrelio.hello.api

data class CallHistoryEntry(
    val id: Int,
    val type: String,
    val status: String,
    val ended_reason: String?,
    val my_role: String,
    val duration_seconds: Int?,
    val created_at: String
)
