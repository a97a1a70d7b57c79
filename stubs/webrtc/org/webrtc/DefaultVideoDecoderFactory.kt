// A stand-in for org.webrtc's DefaultVideoDecoderFactory, not the real engine: it decodes nothing.
package org.webrtc

class DefaultVideoDecoderFactory(eglContext: EglBase.Context?)
