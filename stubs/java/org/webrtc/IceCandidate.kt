// Stand-in for org.webrtc.IceCandidate of the WebRTC library, which cannot run here (no native
// media engine): one ICE candidate line and the media section it belongs to.
package org.webrtc

class IceCandidate(val sdpMid: String?, val sdpMLineIndex: Int, val sdp: String)
