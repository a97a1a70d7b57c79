// A stand-in for org.webrtc's VideoCapturer, not the real engine: capturing produces no frames.
package org.webrtc

import android.content.Context

interface VideoCapturer {
    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context, capturerObserver: CapturerObserver)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
    fun dispose()
}
