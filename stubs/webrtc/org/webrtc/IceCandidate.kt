// A stand-in for org.webrtc's IceCandidate, not the real engine: candidates are never reported one by one.
package org.webrtc

class IceCandidate
