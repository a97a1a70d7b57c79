// A stand-in for org.webrtc's RtpReceiver, not the real engine: it hands over the remote track.
package org.webrtc

class RtpReceiver(private val track: MediaStreamTrack?) {
    fun track() = track
}
