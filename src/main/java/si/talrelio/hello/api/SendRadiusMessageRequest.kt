/*
 * Holds only a required message body, with no receiver id, unlike SendMessageRequest.
 */
package si.talrelio.hello.api

data class SendRadiusMessageRequest(
    val body: String,
)
