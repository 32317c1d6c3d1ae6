/*
 * Only the invite and ICE candidate callbacks hand over an MxCall. The others pass just the parsed
 * content, so implementations find the call themselves from that content's callId, for example
 * with CallSignalingService.getCallWithId. Every content field is nullable.
 */
package org.gallarel.android.sdk.api.session.call

import org.gallarel.android.sdk.api.session.room.model.call.CallAnswerContent
import org.gallarel.android.sdk.api.session.room.model.call.CallAssertedIdentityContent
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidatesContent
import org.gallarel.android.sdk.api.session.room.model.call.CallHangupContent
import org.gallarel.android.sdk.api.session.room.model.call.CallInviteContent
import org.gallarel.android.sdk.api.session.room.model.call.CallNegotiateContent
import org.gallarel.android.sdk.api.session.room.model.call.CallRejectContent
import org.gallarel.android.sdk.api.session.room.model.call.CallSelectAnswerContent

/**
 * Receives the call events of other users, on the main thread.
 */
interface CallListener {
    /** An m.call.invite; [mxCall] is the new incoming call. */
    fun onCallInviteReceived(mxCall: MxCall, callInviteContent: CallInviteContent)

    /**
     * Candidates belong to a call that already exists, given here as mxCall.
     */
    fun onCallIceCandidateReceived(mxCall: MxCall, iceCandidatesContent: CallCandidatesContent)

    /**
     * The content carries the callId and the answer SDP, either of which may be null.
     */
    fun onCallAnswerReceived(callAnswerContent: CallAnswerContent)

    fun onCallHangupReceived(callHangupContent: CallHangupContent)

    fun onCallRejectReceived(callRejectContent: CallRejectContent)

    fun onCallSelectAnswerReceived(callSelectAnswerContent: CallSelectAnswerContent)

    /**
     * Here description.type tells whether the SDP is a new offer or an answer.
     */
    fun onCallNegotiateReceived(callNegotiateContent: CallNegotiateContent)

    /** Another device of the own user answered the call [callId]. */
    fun onCallManagedByOtherSession(callId: String)

    fun onCallAssertedIdentityReceived(callAssertedIdentityContent: CallAssertedIdentityContent)
}
