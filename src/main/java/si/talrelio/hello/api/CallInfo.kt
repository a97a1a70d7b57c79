/*
 * Holds one call with its GameOpponent, SDP offer and answer strings that may be null, and a
 * non-null list of remote ICE candidate strings.
 */
package si.talrelio.hello.api

data class CallInfo(
    val id: Int,
    val type: String,
    val status: String,
    val ended_reason: String?,
    val my_role: String,
    val opponent: GameOpponent,
    val offer_sdp: String?,
    val answer_sdp: String?,
    val remote_ice_candidates: List<String>
)
