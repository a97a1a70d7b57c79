/*
 * Carries the callee's user id, a call type string and an SDP offer for starting a call.
 */
package si.talrelio.hello.api

data class CreateCallRequest(
    val callee_id: Int,
    val type: String,
    val offer_sdp: String
)
