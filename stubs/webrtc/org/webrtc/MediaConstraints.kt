// A stand-in for org.webrtc's MediaConstraints, not the real engine: it holds no constraints.
package org.webrtc

class MediaConstraints
