// A stand-in for org.webrtc's RendererCommon, not the real engine: renderers report no events.
package org.webrtc

class RendererCommon {
    interface RendererEvents
}
