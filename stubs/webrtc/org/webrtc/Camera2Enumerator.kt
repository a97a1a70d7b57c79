// A stand-in for org.webrtc's Camera2Enumerator, not the real engine: a back ("0") and a front ("1") camera.
package org.webrtc

import android.content.Context

class Camera2Enumerator(context: Context) {
    val deviceNames = arrayOf(BACK, FRONT)

    fun isFrontFacing(deviceName: String) = deviceName == FRONT

    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?) =
        CameraVideoCapturer(deviceName)

    companion object {
        const val BACK = "0"
        const val FRONT = "1"
    }
}
