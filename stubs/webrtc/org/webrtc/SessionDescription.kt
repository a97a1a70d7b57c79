// A stand-in for org.webrtc's SessionDescription, not the real engine: an offer or answer text.
package org.webrtc

class SessionDescription(val type: Type, val description: String) {
    enum class Type { OFFER, ANSWER }
}
