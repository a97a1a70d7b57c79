// A stand-in for org.webrtc's AudioSource, not the real engine: it captures no sound.
package org.webrtc

class AudioSource {
    fun dispose() {}
}
