/*
 * Implements all four SdpObserver callbacks as no-ops, so create and set failures are silently
 * ignored unless a subclass overrides them.
 */
package im.vector.tv.call

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** SDP回调基类，子类只覆盖需要的方法 */
open class SdpObserverAdapter : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {}

    override fun onSetSuccess() {}

    override fun onCreateFailure(error: String?) {}

    override fun onSetFailure(error: String?) {}
}
