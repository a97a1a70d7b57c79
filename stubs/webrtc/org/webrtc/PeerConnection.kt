// A stand-in for org.webrtc's PeerConnection, not the real engine: it trades small SDP-like texts and sends no media.
package org.webrtc

import java.util.concurrent.Executor
import kotlin.random.Random

class PeerConnection(private val signalingThread: Executor, private val observer: Observer) {
    private val sessionId = Random.nextLong(1, Long.MAX_VALUE)
    private val tracks = mutableListOf<MediaStreamTrack>()
    @Volatile private var remoteDescription: SessionDescription? = null
    @Volatile private var closed = false

    @Volatile var localDescription: SessionDescription? = null
        private set

    fun addTrack(track: MediaStreamTrack) {
        tracks += track
    }

    fun createOffer(sdpObserver: SdpObserver, constraints: MediaConstraints) =
        create(sdpObserver, SessionDescription.Type.OFFER)

    fun createAnswer(sdpObserver: SdpObserver, constraints: MediaConstraints) =
        create(sdpObserver, SessionDescription.Type.ANSWER)

    /** ICE gathering completes at once, as the stand-in has no candidates to wait for. */
    fun setLocalDescription(sdpObserver: SdpObserver, sdp: SessionDescription) = post {
        localDescription = sdp
        sdpObserver.onSetSuccess()
        observer.onIceGatheringChange(IceGatheringState.COMPLETE)
        connectIfReady()
    }

    /** Hands a remote video track to the observer when the other side's description names video. */
    fun setRemoteDescription(sdpObserver: SdpObserver, sdp: SessionDescription) = post {
        remoteDescription = sdp
        sdpObserver.onSetSuccess()
        if (sdp.description.lines().any { it.startsWith("m=video") }) {
            observer.onAddTrack(RtpReceiver(VideoTrack("remote_video")), emptyArray())
        }
        connectIfReady()
    }

    /** After close() no more callbacks are delivered. */
    fun close() {
        closed = true
    }

    fun dispose() {}

    private fun create(sdpObserver: SdpObserver, type: SessionDescription.Type) = post {
        // The real library writes a full SDP with codecs, ICE credentials and a DTLS fingerprint;
        // this stub writes only a header and one "m=" line with one "a=msid" line per added track.
        val media = tracks.joinToString("") { "m=${it.kind} 9 UDP/TLS/RTP/SAVPF 0\r\na=msid:stream ${it.id}\r\n" }
        sdpObserver.onCreateSuccess(
            SessionDescription(type, "v=0\r\no=- $sessionId 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n$media")
        )
    }

    /** Connects once both descriptions are set and the remote one is not this connection's own. */
    private fun connectIfReady() {
        val remote = remoteDescription ?: return
        // The real library reports CONNECTED only after ICE checks with the peer succeed, normally
        // after CHECKING; this stub goes straight to CONNECTED once both descriptions are set, and
        // never reports CHECKING or FAILED.
        if (localDescription != null && "o=- $sessionId " !in remote.description) {
            observer.onIceConnectionChange(IceConnectionState.CONNECTED)
        }
    }

    private fun post(task: () -> Unit) {
        if (!closed) signalingThread.execute { if (!closed) task() }
    }

    interface Observer {
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>)
        fun onSignalingChange(state: SignalingState)
        fun onIceConnectionChange(state: IceConnectionState)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(state: IceGatheringState)
        fun onAddStream(stream: MediaStream)
        fun onRemoveStream(stream: MediaStream)
        fun onDataChannel(channel: DataChannel)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>)
    }

    class IceServer(val urls: List<String>, val username: String, val password: String) {
        class Builder(private val uri: String) {
            private var username = ""
            private var password = ""

            fun setUsername(username: String) = apply { this.username = username }
            fun setPassword(password: String) = apply { this.password = password }
            fun createIceServer() = IceServer(listOf(uri), username, password)
        }

        companion object {
            fun builder(uri: String) = Builder(uri)
        }
    }

    class RTCConfiguration(val iceServers: List<IceServer>) {
        var sdpSemantics = SdpSemantics.UNIFIED_PLAN
    }

    enum class SdpSemantics { UNIFIED_PLAN }

    enum class SignalingState

    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    enum class IceGatheringState { COMPLETE }
}
