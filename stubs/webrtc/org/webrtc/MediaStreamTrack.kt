// A stand-in for org.webrtc's MediaStreamTrack, not the real engine: a named track that carries no media.
package org.webrtc

open class MediaStreamTrack(val id: String, val kind: String) {
    var enabled = true
        private set

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun dispose() {}
}
