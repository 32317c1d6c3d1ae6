package org.gallarel.android.sdk.api.session.call

/**
 * One-to-one VoIP signalling over m.call.* room events.
 */
interface CallSignalingService {
    /** [listener] gets the call events other users send (the own echoes are not delivered). */
    fun addCallListener(listener: CallListener)

    fun removeCallListener(listener: CallListener)

    /** A new outgoing call in [roomId] with [otherUserId]; nothing is sent until its offerSdp. */
    suspend fun createOutgoingCall(roomId: String, otherUserId: String, isVideoCall: Boolean): MxCall

    /** The call of this id the session knows, or null. */
    fun getCallWithId(callId: String): MxCall?

    /** The homeserver's TURN servers (GET voip/turnServer). */
    suspend fun getTurnServer(): TurnServerResponse
}
