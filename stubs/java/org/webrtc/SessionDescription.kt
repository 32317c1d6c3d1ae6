// Stand-in for org.webrtc.SessionDescription of the WebRTC library, which cannot run here (no native
// media engine): the SDP text and whether it is an offer or an answer.
package org.webrtc

class SessionDescription(val type: Type, val description: String) {

    enum class Type { OFFER, ANSWER }
}
