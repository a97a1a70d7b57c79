// A stand-in for org.webrtc's CapturerObserver, not the real engine: no frames are ever captured.
package org.webrtc

interface CapturerObserver
