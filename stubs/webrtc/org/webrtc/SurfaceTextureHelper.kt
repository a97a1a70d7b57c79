// A stand-in for org.webrtc's SurfaceTextureHelper, not the real engine: it makes no texture or thread.
package org.webrtc

class SurfaceTextureHelper private constructor() {
    fun dispose() {}

    companion object {
        fun create(threadName: String, sharedContext: EglBase.Context?) = SurfaceTextureHelper()
    }
}
