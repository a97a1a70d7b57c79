// A stand-in for org.webrtc's AudioTrack, not the real engine: it carries no sound.
package org.webrtc

class AudioTrack(id: String) : MediaStreamTrack(id, "audio")
