/*
 * Sends and receives VoIP call signalling for the session, keyed by call_id. Calls live in a
 * concurrent map: createOutgoingCall and incoming invites add entries, while hangups, rejects and
 * answers from another own device remove them. Incoming events come from sync through
 * onTimelineEvent. They are filtered, parsed with Moshi and handed to every listener on the main
 * thread. Outgoing events from DefaultMxCall go through one unlimited channel drained by a single
 * coroutine, so they are sent one at a time in the order asked.
 */
package org.gallarel.android.sdk.internal.session.call

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.call.CallListener
import org.gallarel.android.sdk.api.session.call.CallSignalingService
import org.gallarel.android.sdk.api.session.call.MxCall
import org.gallarel.android.sdk.api.session.call.TurnServerResponse
import org.gallarel.android.sdk.api.session.events.model.Content
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.call.CallAnswerContent
import org.gallarel.android.sdk.api.session.room.model.call.CallAssertedIdentityContent
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidate
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidatesContent
import org.gallarel.android.sdk.api.session.room.model.call.CallHangupContent
import org.gallarel.android.sdk.api.session.room.model.call.CallInviteContent
import org.gallarel.android.sdk.api.session.room.model.call.CallNegotiateContent
import org.gallarel.android.sdk.api.session.room.model.call.CallRejectContent
import org.gallarel.android.sdk.api.session.room.model.call.CallSelectAnswerContent
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.sync.TimelineEventHandler
import org.gallarel.android.sdk.internal.util.runOnMainThread
import timber.log.Timber

/**
 * m.call.* signalling (VoIP v1): outgoing events are sent to the room; incoming ones reach the
 * listeners from sync (as a [TimelineEventHandler]), on the main thread, and only for known calls
 * (an invite makes its call known). The own device's echoes are not delivered; an answer from
 * another device of the own user is onCallManagedByOtherSession.
 */
internal class DefaultCallSignalingService(
        private val myUserId: String,
        private val myDeviceId: String,
        private val http: MatrixHttp,
        private val scope: CoroutineScope
) : CallSignalingService, TimelineEventHandler {

    /**
     * Copy-on-write list: a dispatch iterates a snapshot, so listeners added or removed during a
     * dispatch do not change that pass.
     */
    private val listeners = CopyOnWriteArrayList<CallListener>()
    /**
     * call_id to call. Only ids present here let non-invite events through, so removing an entry
     * silences later events for that call.
     */
    private val calls = ConcurrentHashMap<String, MxCall>()

    override fun addCallListener(listener: CallListener) {
        listeners.add(listener)
    }

    override fun removeCallListener(listener: CallListener) {
        listeners.remove(listener)
    }

    override suspend fun createOutgoingCall(roomId: String, otherUserId: String, isVideoCall: Boolean): MxCall {
        // A random UUID becomes the call_id. Registering the call before any event is sent lets
        // answers to it pass the known-call check. The invite itself goes out only when offerSdp()
        // is called.
        val call = DefaultMxCall(UUID.randomUUID().toString(), roomId, otherUserId, isOutgoing = true, isVideoCall = isVideoCall)
        calls[call.callId] = call
        return call
    }

    override fun getCallWithId(callId: String): MxCall? = calls[callId]

    /**
     * GET voip/turnServer, decoded straight into TurnServerResponse; errors from MatrixHttp
     * propagate to the caller.
     */
    override suspend fun getTurnServer(): TurnServerResponse =
            http.executeFor(http.request("GET", http.clientUrl("voip", "turnServer")),
                    MoshiProvider.moshi.adapter(TurnServerResponse::class.java))

    override fun onTimelineEvent(roomId: String, event: Event, isInitialSync: Boolean) {
        val type = event.getClearType() ?: return
        if (!type.startsWith("m.call.") && type != EventType.CALL_ASSERTED_IDENTITY_PREFIX) return
        // The first sync gives history: calls there are over.
        if (isInitialSync) return
        // Events with missing content or without a string call_id are dropped here, before any
        // sender checks.
        val content = event.getClearContent() ?: return
        val callId = content["call_id"] as? String ?: return
        // party_id is the sender's device id in the events this service sends (see base()); it is
        // how own echoes are recognised.
        val partyId = content["party_id"] as? String
        // Own-user events never reach listeners. The only effect is that an answer or reject from
        // another own device ends the call here; other own events return.
        if (event.senderId == myUserId) {
            if (partyId == myDeviceId) return
            if (type == EventType.CALL_ANSWER || type == EventType.CALL_REJECT) {
                // The listener is told only if the call was still known. A second answer or reject
                // for the same id finds nothing to remove and stays silent.
                if (calls.remove(callId) != null) dispatch { it.onCallManagedByOtherSession(callId) }
            }
            return
        }
        // Only an invite can introduce a call id; any other type for an unknown id is ignored.
        if (type != EventType.CALL_INVITE && calls[callId] == null) return
        when (type) {
            EventType.CALL_INVITE -> {
                val invite = parse(content, CallInviteContent::class.java) ?: return
                // The opponent is the invite's sender, or an empty string when the event has no
                // sender. A repeated invite with the same call_id replaces the stored call.
                val call = DefaultMxCall(callId, roomId, event.senderId.orEmpty(), isOutgoing = false, isVideoCall = invite.isVideo())
                calls[callId] = call
                dispatch { it.onCallInviteReceived(call, invite) }
            }
            EventType.CALL_CANDIDATES -> {
                val call = calls[callId] ?: return
                val candidates = parse(content, CallCandidatesContent::class.java) ?: return
                dispatch { it.onCallIceCandidateReceived(call, candidates) }
            }
            // Answer, select_answer, negotiate and asserted identity leave the call map unchanged;
            // unreadable content is dropped without a dispatch.
            EventType.CALL_ANSWER -> parse(content, CallAnswerContent::class.java)?.let { c -> dispatch { it.onCallAnswerReceived(c) } }
            EventType.CALL_HANGUP -> {
                // Removed before parsing, so the call ends locally even when its hangup content
                // cannot be read.
                calls.remove(callId)
                parse(content, CallHangupContent::class.java)?.let { c -> dispatch { it.onCallHangupReceived(c) } }
            }
            EventType.CALL_REJECT -> {
                calls.remove(callId)
                parse(content, CallRejectContent::class.java)?.let { c -> dispatch { it.onCallRejectReceived(c) } }
            }
            EventType.CALL_SELECT_ANSWER ->
                parse(content, CallSelectAnswerContent::class.java)?.let { c -> dispatch { it.onCallSelectAnswerReceived(c) } }
            EventType.CALL_NEGOTIATE ->
                parse(content, CallNegotiateContent::class.java)?.let { c -> dispatch { it.onCallNegotiateReceived(c) } }
            EventType.CALL_ASSERTED_IDENTITY, EventType.CALL_ASSERTED_IDENTITY_PREFIX ->
                parse(content, CallAssertedIdentityContent::class.java)?.let { c -> dispatch { it.onCallAssertedIdentityReceived(c) } }
        }
    }

    /**
     * Maps the already decoded JSON map to the given type through Moshi. A failure is logged and
     * returns null, which makes the callers drop the event.
     */
    private fun <T> parse(content: Content, cls: Class<T>): T? =
            runCatching { MoshiProvider.moshi.adapter(cls).fromJsonValue(content) }
                    .onFailure { Timber.w(it, "Unreadable call event") }
                    .getOrNull()

    private fun dispatch(block: (CallListener) -> Unit) {
        // Each listener runs inside its own runCatching, so one throwing listener neither stops
        // the others nor escapes to the sync thread.
        runOnMainThread { listeners.forEach { runCatching { block(it) }.onFailure { e -> Timber.e(e, "Call listener failed") } } }
    }

    /** Sends call events one after the other, in the order they were asked for. */
    private fun send(roomId: String, type: String, content: Map<String, Any>) {
        // Does not suspend and does not wait for sending; the event only enters the queue drained
        // below.
        outgoing.trySend(Triple(roomId, type, content))
    }

    /**
     * Created and drained at construction. The single consumer waits for each PUT before taking
     * the next event, which keeps the order; a failed event is logged and not retried.
     */
    private val outgoing = Channel<Triple<String, String, Map<String, Any>>>(Channel.UNLIMITED).also { channel ->
        scope.launch {
            for ((roomId, type, content) in channel) {
                // A fresh transaction id per event, "c<epoch millis>.<random UUID>", so two events
                // never share one even within the same millisecond.
                val txnId = "c${System.currentTimeMillis()}.${UUID.randomUUID()}"
                try {
                    http.execute(http.request("PUT", http.clientUrl("rooms", roomId, "send", type, txnId), content))
                } catch (e: Throwable) {
                    Timber.e(e, "Sending $type failed")
                }
            }
        }
    }

    /**
     * Inner class so a call can use the service's send queue, call map and own device id.
     */
    private inner class DefaultMxCall(
            override val callId: String,
            override val roomId: String,
            override val opponentUserId: String,
            override val isOutgoing: Boolean,
            override val isVideoCall: Boolean
    ) : MxCall {

        /**
         * Fields every outgoing call event carries; version "1" marks VoIP v1, and party_id lets
         * onTimelineEvent skip this device's echoes.
         */
        private fun base(): Map<String, Any> = mapOf("call_id" to callId, "party_id" to myDeviceId, "version" to "1")

        /**
         * Sends the SDP offer as m.call.invite to opponentUserId, valid for INVITE_LIFETIME_MS.
         */
        override fun offerSdp(sdpString: String) {
            send(roomId, EventType.CALL_INVITE, base() + mapOf(
                    "lifetime" to INVITE_LIFETIME_MS,
                    "invitee" to opponentUserId,
                    "offer" to mapOf("type" to "offer", "sdp" to sdpString)))
        }

        /**
         * Not volatile, so accept() is expected to be called from one thread.
         */
        private var answered = false

        /** The first answer of an incoming call is m.call.answer; a later one (renegotiation) is m.call.negotiate. */
        override fun accept(sdpString: String) {
            // For an outgoing call, or after the first answer, the SDP goes out as an
            // m.call.negotiate description of type "answer".
            if (isOutgoing || answered) {
                send(roomId, EventType.CALL_NEGOTIATE, base() + mapOf(
                        "lifetime" to INVITE_LIFETIME_MS,
                        "description" to mapOf("type" to "answer", "sdp" to sdpString)))
                return
            }
            answered = true
            send(roomId, EventType.CALL_ANSWER, base() + mapOf("answer" to mapOf("type" to "answer", "sdp" to sdpString)))
        }

        override fun sendLocalCallCandidates(candidates: List<CallCandidate>) {
            // Null sdpMid or candidate strings become empty strings; sdpMLineIndex is passed as
            // is.
            val list = candidates.map { c ->
                mapOf("sdpMid" to c.sdpMid.orEmpty(), "sdpMLineIndex" to c.sdpMLineIndex, "candidate" to c.candidate.orEmpty())
            }
            send(roomId, EventType.CALL_CANDIDATES, base() + mapOf("candidates" to list))
        }

        override fun hangUp() {
            // Removed before sending, so events for this call that arrive later are ignored even
            // while the hangup is still queued.
            calls.remove(callId)
            send(roomId, EventType.CALL_HANGUP, base() + mapOf("reason" to "user_hangup"))
        }
    }

    companion object {
        /**
         * 60_000 ms, the lifetime sent with invites and negotiations.
         */
        private const val INVITE_LIFETIME_MS = 60_000
    }
}
