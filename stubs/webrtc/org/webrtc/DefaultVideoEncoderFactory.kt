// A stand-in for org.webrtc's DefaultVideoEncoderFactory, not the real engine: it encodes nothing.
package org.webrtc

class DefaultVideoEncoderFactory(
    eglContext: EglBase.Context?,
    enableIntelVp8Encoder: Boolean,
    enableH264HighProfile: Boolean,
)
