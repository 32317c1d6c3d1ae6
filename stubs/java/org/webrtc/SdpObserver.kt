// Stand-in for org.webrtc.SdpObserver of the WebRTC library, which cannot run here (no native media
// engine): the callbacks of createOffer/createAnswer and setLocalDescription/setRemoteDescription.
package org.webrtc

interface SdpObserver {
    fun onCreateSuccess(sdp: SessionDescription)

    fun onSetSuccess()

    fun onCreateFailure(error: String?)

    fun onSetFailure(error: String?)
}
