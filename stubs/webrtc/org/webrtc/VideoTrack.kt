// A stand-in for org.webrtc's VideoTrack, not the real engine: it carries no frames to its sinks.
package org.webrtc

class VideoTrack(id: String) : MediaStreamTrack(id, "video") {
    fun addSink(sink: VideoSink) {}
}
