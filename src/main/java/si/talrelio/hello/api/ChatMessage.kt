/*
 * Holds one chat message whose receiver, text, sender and media fields are nullable; sender, audio
 * and photo fields default to null.
 */
package si.talrelio.hello.api

data class ChatMessage(
    val id: Int,
    val sender_id: Int,
    val receiver_id: Int?,
    val body: String?,
    val created_at: String,
    val sender: MessageSender? = null,
    val audio_url: String? = null,
    val audio_duration_seconds: Int? = null,
    val photo_url: String? = null
)
