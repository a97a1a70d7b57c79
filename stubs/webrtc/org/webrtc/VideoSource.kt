// A stand-in for org.webrtc's VideoSource, not the real engine: it receives no frames.
package org.webrtc

class VideoSource {
    val capturerObserver: CapturerObserver = object : CapturerObserver {}

    fun dispose() {}
}
