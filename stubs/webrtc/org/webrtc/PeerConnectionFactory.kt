// A stand-in for org.webrtc's PeerConnectionFactory, not the real engine: it makes stand-in tracks and connections.
package org.webrtc

import android.content.Context
import java.util.concurrent.Executors

class PeerConnectionFactory private constructor() {
    /** Like the real signaling thread, delivers every PeerConnection callback off the caller's thread. */
    private val signalingThread = Executors.newSingleThreadExecutor { Thread(it, "signaling_thread").apply { isDaemon = true } }

    fun createPeerConnection(rtcConfig: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer) =
        PeerConnection(signalingThread, observer)

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource?) = AudioTrack(id)

    fun createVideoSource(isScreencast: Boolean) = VideoSource()

    fun createVideoTrack(id: String, source: VideoSource?) = VideoTrack(id)

    fun dispose() {
        signalingThread.shutdown()
    }

    class InitializationOptions private constructor() {
        class Builder {
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            fun builder(applicationContext: Context) = Builder()
        }
    }

    class Builder {
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory) = this
        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    companion object {
        /**
         * The real initialize loads the native WebRTC library and must run before a factory is
         * built; this stub does nothing, so that order is not checked.
         */
        fun initialize(options: InitializationOptions) {}
        fun builder() = Builder()
    }
}
