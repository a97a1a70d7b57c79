/*
 * Holds one conversation summary with another user: their identity and avatar, plus details of the
 * last message and a mute flag.
 */
package si.talrelio.hello.api

data class Conversation(
    val user_id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
    val last_message: String?,
    val last_message_at: String?,
    val last_message_id: Int?,
    val last_message_sender_id: Int?,
    val is_muted: Boolean,
    val has_pending_game_invite: Boolean = false,
    val has_missed_call: Boolean = false
)
