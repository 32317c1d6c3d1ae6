package org.gallarel.android.sdk.api.session.call

import org.gallarel.android.sdk.api.session.room.model.call.CallCandidate

/**
 * One call with another user of a room.
 */
interface MxCall {
    val callId: String
    val roomId: String
    val opponentUserId: String
    val isOutgoing: Boolean
    val isVideoCall: Boolean

    /** Sends m.call.invite with the offer [sdpString]. */
    fun offerSdp(sdpString: String)

    /** Sends m.call.answer with the answer [sdpString]; an answer during the call (renegotiation) goes in m.call.negotiate. */
    fun accept(sdpString: String)

    /** Sends m.call.candidates. */
    fun sendLocalCallCandidates(candidates: List<CallCandidate>)

    /** Sends m.call.hangup. */
    fun hangUp()
}
