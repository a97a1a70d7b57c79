// A stand-in for org.webrtc's SurfaceViewRenderer, not the real engine: a plain View that draws nothing.
package org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SurfaceViewRenderer : View, VideoSink {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {}
    fun setMirror(mirror: Boolean) {}
    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {}
    fun release() {}
}
