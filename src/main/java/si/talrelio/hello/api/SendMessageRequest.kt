/*
 * Pairs a required integer receiver id with a required, non-null message body.
 */
package si.talrelio.hello.api

data class SendMessageRequest(
    val receiver_id: Int,
    val body: String,
)
