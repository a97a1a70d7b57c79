// A stand-in for org.webrtc's SdpObserver, not the real engine: the stand-in PeerConnection's callbacks.
package org.webrtc

interface SdpObserver {
    fun onCreateSuccess(sdp: SessionDescription?)
    fun onSetSuccess()
    fun onCreateFailure(error: String?)
    fun onSetFailure(error: String?)
}
