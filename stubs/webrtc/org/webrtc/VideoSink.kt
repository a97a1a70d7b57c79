// A stand-in for org.webrtc's VideoSink, not the real engine: no frames are ever delivered.
package org.webrtc

interface VideoSink
