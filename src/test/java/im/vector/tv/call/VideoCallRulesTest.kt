/*
 * Calls TvCallManager's handlers for incoming call signals directly, with a RecordingCall in place
 * of a network call and hand-built content objects. Order matters: an invite without an offer and
 * an early negotiate must both leave the manager idle. After that, acceptIncoming sets up the
 * WebRTC call, whose private peerConnection is read by reflection to check candidates and remote
 * descriptions. Every SDP the manager answers with is collected in answers, so its size counts the
 * answers sent.
 */
package im.vector.tv.call

import android.os.Looper
import im.vector.tv.testing.waitUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.gallarel.android.sdk.api.session.call.MxCall
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidate
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidatesContent
import org.gallarel.android.sdk.api.session.room.model.call.CallInviteContent
import org.gallarel.android.sdk.api.session.room.model.call.CallNegotiateContent
import org.gallarel.android.sdk.api.session.room.model.call.SdpType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.webrtc.PeerConnection

/** The rules of TvCallManager's listener side, fed with content objects (the server adds nothing here). */
@RunWith(RobolectricTestRunner::class)
class VideoCallRulesTest {

    /** An MxCall that records the answers TvCallManager gives through it. */
    private class RecordingCall : MxCall {
        override val callId = "rules-call"
        override val roomId = "!rules:homeserver.example"
        override val opponentUserId = "@bob:homeserver.example"
        override val isOutgoing = false
        override val isVideoCall = true
        /**
         * Only accept appends here, so each answer the manager sends through this call adds one
         * SDP.
         */
        val answers = mutableListOf<String>()
        override fun offerSdp(sdpString: String) {}
        override fun accept(sdpString: String) { answers += sdpString }
        override fun sendLocalCallCandidates(candidates: List<CallCandidate>) {}
        override fun hangUp() {}
    }

    @Test
    fun invitesCandidatesAndRenegotiation() {
        val app = RuntimeEnvironment.getApplication()
        // The Main dispatcher makes the manager's coroutines run when the Robolectric main looper
        // idles. appContext is the app whose started activities the shadow checks below.
        val manager = TvCallManager(CoroutineScope(SupervisorJob() + Dispatchers.Main)).also { it.appContext = app }
        val call = RecordingCall()

        // An invite without an offer changes nothing and opens no screen.
        manager.onCallInviteReceived(call, CallInviteContent(callId = call.callId, offer = null))
        // The main looper is idled first, so any work the invite queued has run before the state
        // and started activities are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CallUiState.Idle, manager.callState.value)
        assertNull(shadowOf(app).nextStartedActivity)

        // Renegotiation before any call exists is ignored.
        manager.onCallNegotiateReceived(negotiate(SdpType.OFFER, OFFER))

        manager.acceptIncoming(call, OFFER)
        // The answer is produced asynchronously. One recorded SDP means the peer connection is set
        // up and can be inspected.
        waitUntil { call.answers.size == 1 }
        // Reaches into the private fields webRtcCall and peerConnection by name, so renaming
        // either breaks this test.
        val pc = field(field(manager, "webRtcCall"), "peerConnection") as PeerConnection

        // Candidates without a candidate string are dropped; the others reach the connection.
        manager.onCallIceCandidateReceived(call, CallCandidatesContent(callId = call.callId, candidates = listOf(
                CallCandidate("0", 0, null), CallCandidate("0", 0, " "), CallCandidate("0", 0, CANDIDATE))))
        // Candidates with a null or blank string are filtered out, so only CANDIDATE arrives.
        assertEquals(listOf(CANDIDATE), pc.remoteCandidates.map { it.sdp })

        // A new remote offer is applied and answered; a remote answer is applied; one without SDP is ignored.
        val offer2 = OFFER.replace("o=- 7 1", "o=- 7 2")
        manager.onCallNegotiateReceived(negotiate(SdpType.OFFER, offer2))
        waitUntil { call.answers.size == 2 }
        assertEquals(offer2, pc.remoteDescription!!.description)
        val answer = OFFER.replace("o=- 7 1", "o=- 7 3")
        manager.onCallNegotiateReceived(negotiate(SdpType.ANSWER, answer))
        // An answer without SDP, and a content with no description at all, leave the remote
        // description at the earlier answer and send nothing. answers stays at 2: one from
        // acceptIncoming and one for offer2.
        manager.onCallNegotiateReceived(negotiate(SdpType.ANSWER, null))
        manager.onCallNegotiateReceived(CallNegotiateContent(callId = call.callId))
        assertEquals(answer, pc.remoteDescription!!.description)
        assertEquals(2, call.answers.size)
        assertTrue(call.answers.all { it.startsWith("v=0") })
    }

    private fun negotiate(type: SdpType, sdp: String?) =
            CallNegotiateContent(callId = "rules-call", description = CallNegotiateContent.Description(type, sdp))

    /**
     * Reads a private field by reflection. owner must be non-null, or the !! throws.
     */
    private fun field(owner: Any?, name: String): Any? =
            owner!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private companion object {
        const val OFFER = "v=0\r\no=- 7 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\n"
        const val CANDIDATE = "candidate:1 1 udp 2122260223 127.0.0.1 50999 typ host"
    }
}
