// A stand-in for org.webrtc's CameraVideoCapturer, not the real engine: it opens no camera, only names one.
package org.webrtc

import android.content.Context

class CameraVideoCapturer(cameraName: String) : VideoCapturer {
    interface CameraEventsHandler
    interface CameraSwitchHandler

    var cameraName = cameraName
        private set

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context, capturerObserver: CapturerObserver) {}
    override fun startCapture(width: Int, height: Int, framerate: Int) {}
    override fun stopCapture() {}
    override fun dispose() {}

    /** Switches between the front and the back camera of [Camera2Enumerator]. */
    fun switchCamera(switchEventsHandler: CameraSwitchHandler?) {
        cameraName = if (cameraName == Camera2Enumerator.FRONT) Camera2Enumerator.BACK else Camera2Enumerator.FRONT
    }
}
