/*
 * Identifies a message sender; the avatar URL defaults to null when omitted.
 */
package si.talrelio.hello.api

data class MessageSender(
    val id: Int,
    val name: String,
    val avatar_icon: String,
    val avatar_url: String? = null,
)
