// A stand-in for org.webrtc's DataChannel, not the real engine: no data channel is ever opened.
package org.webrtc

class DataChannel
