// A stand-in for org.webrtc's EglBase, not the real engine: it holds no EGL context.
package org.webrtc

class EglBase private constructor() {
    class Context

    val eglBaseContext = Context()

    fun release() {}

    companion object {
        fun create() = EglBase()
    }
}
