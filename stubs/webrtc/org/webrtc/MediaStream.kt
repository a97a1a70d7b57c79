// A stand-in for org.webrtc's MediaStream, not the real engine: streams are never reported.
package org.webrtc

class MediaStream
