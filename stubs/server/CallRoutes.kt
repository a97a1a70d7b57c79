// Part of the API server replacement (see HelloServer.kt): call signalling and history. The SDP texts and
// ICE candidates are only stored and handed to the other side. There is no TURN server here.
package si.talrelio.hello.server

import si.talrelio.hello.api.AnswerCallRequest
import si.talrelio.hello.api.CallHistoryEntry
import si.talrelio.hello.api.CallInfo
import si.talrelio.hello.api.CallLocationEntry
import si.talrelio.hello.api.CallLocations
import si.talrelio.hello.api.CallWithResponse
import si.talrelio.hello.api.CreateCallRequest
import si.talrelio.hello.api.IceCandidateRequest
import si.talrelio.hello.api.TurnCredentials
import java.time.Duration
import java.time.Instant

/** One call. Status: ringing, then accepted, declined, missed or ended. */
class Call(val id: Int, val callerId: Int, val calleeId: Int, val type: String, val offerSdp: String,
           val createdAt: Instant = Instant.now()) {
    var status = "ringing"
    var endedReason: String? = null
    var answerSdp: String? = null
    var answeredAt: Instant? = null
    var endedAt: Instant? = null
    /** Whether the callee has seen this call as missed. */
    var seen = false
    val candidates = mapOf(callerId to mutableListOf<String>(), calleeId to mutableListOf())

    /** A call left ringing for [RING_SECONDS] is missed; worked out when read. */
    fun settled(): Call = apply {
        if (status == "ringing" && Instant.now() > createdAt.plusSeconds(RING_SECONDS)) {
            status = "missed"
            endedReason = "no_answer"
            endedAt = createdAt.plusSeconds(RING_SECONDS)
        }
    }

    val live: Boolean get() = status == "ringing" || status == "accepted"

    companion object {
        const val RING_SECONDS = 45L
    }
}

/** The missed calls to me that I have not seen yet. */
fun HelloServer.unseenMissedCalls(me: Int) = calls.filter { it.calleeId == me && it.settled().status == "missed" && !it.seen }

fun HelloServer.callRoutes() {
    /** The call if I take part in it, else 404. */
    fun Req.call(): Call = calls.firstOrNull { it.id == int(0) && me.id in listOf(it.callerId, it.calleeId) }?.settled()
        ?: throw Halt(404, error("Not found."))

    fun Req.info(c: Call): CallInfo {
        val caller = c.callerId == me.id
        val other = account(if (caller) c.calleeId else c.callerId)
        return CallInfo(c.id, c.type, c.status, c.endedReason, if (caller) "caller" else "callee",
            opponent(other),
            c.offerSdp, c.answerSdp, c.candidates.getValue(other.id).toList())
    }

    /** Finishes a call with the status and reason. */
    fun Req.finish(status: String, reason: String): CallInfo {
        val c = call()
        if (!c.live) throw Halt(422, error("The call is over."))
        c.status = status
        c.endedReason = reason
        c.endedAt = Instant.now()
        return info(c)
    }

    route("POST", "calls") { r ->
        val me = r.me
        val body = r.body(CreateCallRequest::class.java)
        val callee = account(body.callee_id)
        if (callee.id == me.id) throw Halt(422, error("You can't call yourself."))
        if (isBlocked(me.id, callee.id) || callee.unavailableForCalls) throw Halt(409, error("The person is not available for calls."))
        val c = Call(nextId(), me.id, callee.id, body.type, body.offer_sdp)
        calls += c
        r.info(c)
    }
    route("GET", "calls/incoming") { r ->
        val me = r.me
        CallWithResponse(calls.filter { it.calleeId == me.id && it.settled().status == "ringing" }.maxByOrNull { it.createdAt }?.let { r.info(it) })
    }
    route("GET", "calls/history/{userId}") { r ->
        val pair = setOf(r.me.id, r.int(0))
        calls.filter { setOf(it.callerId, it.calleeId) == pair && !it.settled().live }.map { c ->
            CallHistoryEntry(c.id, c.type, c.status, c.endedReason, if (c.callerId == r.me.id) "caller" else "callee",
                c.answeredAt?.let { Duration.between(it, c.endedAt).seconds.toInt() }, c.createdAt.toString())
        }
    }
    route("POST", "calls/with/{userId}/seen") { r ->
        calls.filter { it.callerId == r.int(0) && it.calleeId == r.me.id && it.settled().status == "missed" }.forEach { it.seen = true }
        Unit
    }
    route("GET", "turn-credentials") { r ->
        r.me
        TurnCredentials("", "", 0, emptyList())
    }
    route("GET", "calls/{id}") { r -> r.info(r.call()) }
    route("GET", "calls/{id}/locations") { r ->
        val c = r.call()
        fun entry(id: Int) = account(id).let { CallLocationEntry(it.id, it.lat, it.lng) }
        CallLocations(entry(c.callerId), entry(c.calleeId))
    }
    route("POST", "calls/{id}/answer") { r ->
        val c = r.call()
        val sdp = r.body(AnswerCallRequest::class.java).answer_sdp
        if (c.calleeId != r.me.id || c.status != "ringing") throw Halt(422, error("The call is not ringing."))
        c.status = "accepted"
        c.answerSdp = sdp
        c.answeredAt = Instant.now()
        r.info(c)
    }
    route("POST", "calls/{id}/decline") { r ->
        if (r.call().let { it.calleeId != r.me.id || it.status != "ringing" }) throw Halt(422, error("The call is not ringing."))
        r.finish("declined", "declined")
    }
    route("POST", "calls/{id}/end") { r ->
        if (r.call().status == "ringing") r.finish("missed", "cancelled") else r.finish("ended", "hangup")
    }
    route("POST", "calls/{id}/ice-candidate") { r ->
        r.call().candidates.getValue(r.me.id) += r.body(IceCandidateRequest::class.java).candidate
        Unit
    }
}
