package si.talrelio.hello.api

/** A WebRTC answer (the callee's reply), carrying its `answer_sdp` description. */
data class AnswerCallRequest(val answer_sdp: String)
