/*
 * Runs one-to-one calls between the TV, signed in as alice, and bob. bob's side is written
 * straight to the test homeserver as call events and read back by polling his sync. openMain signs
 * in, ensures a direct room and builds MainTvActivity, whose callManager starts CallActivity
 * screens through intents. The tests take those intents from the shadow and build the screens
 * themselves. Call and room names carry System.nanoTime so that events from other tests never
 * match, and @After stops the sync loop of the stored manager.
 */
package im.vector.tv.call

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import im.vector.tv.R
import im.vector.tv.session.TvSessionManager
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.chat.ChatFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.PeerConnection
import java.time.Duration

/** One-to-one calls between the TV (alice) and bob, who acts through the stand-in's client. */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest {

    private val bob = TestHomeserver.userId("bob")
    /**
     * Lazy, so bob logs in once per test instance, at first use.
     */
    private val bobToken by lazy { TestHomeserver.login("bob") }
    private var manager: TvSessionManager? = null
    /**
     * Handed to awaitEvent so the TV's main-looper work keeps running while bob's events are
     * polled.
     */
    private val pump = { shadowOf(Looper.getMainLooper()).idle() }

    @After
    fun stopSync() {
        manager?.session?.syncService()?.stopSync()
    }

    @Test
    fun outgoingCallFromChatReachesBobAndConnects() {
        val (main, roomId) = openMain()
        main.supportFragmentManager.beginTransaction()
                .replace(R.id.main_tv_container, ChatFragment.newInstance(roomId, "Bob", bob), "chat").commitNow()
        val chatView = main.supportFragmentManager.findFragmentByTag("chat")!!.requireView()
        // Gives the chat 100 ms of looper time to settle before it takes focus and gets the key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(chatView.requestFocusFromTouch())
        // Only the key-up of D-pad up is dispatched to the focused chat. The test then expects a
        // call screen to have been started.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))

        val call = startedCallActivity(main)
        waitUntil { call.text(R.id.callStatus) == "Calling..." }
        // The id comes from the manager, so every later search of bob's events matches this exact
        // call.
        val callId = main.callManager.activeCall!!.callId

        // The TURN servers of the stand-in (its seed has one blank uri) follow the two STUN servers.
        val pc = field(field(main.callManager, "webRtcCall"), "peerConnection") as PeerConnection
        val servers = pc.configuration.iceServers
        // The order is checked exactly: two STUN uris first, then the TURN uris in the server's
        // order.
        assertEquals(listOf("stun:stun.l.google.com:19302", "stun:stun1.l.google.com:19302",
                "turn:matrix.example:3478?transport=udp", "turn:matrix.example:3478?transport=tcp",
                "turns:matrix.example:5349?transport=tcp"), servers.flatMap { it.urls })
        // Only the TURN entries, after drop(2), carry credentials: a username ending in a colon
        // plus alice's user id, and a non-empty password.
        assertTrue(servers.drop(2).all { it.username.endsWith(":@alice:homeserver.example") && it.password.isNotEmpty() })

        // bob must see a version 1 invite whose offer is an SDP, and then at least one candidate
        // for the same call.
        val invite = bobAwaits(roomId, "m.call.invite", callId).getJSONObject("content")
        assertEquals("1", invite.getString("version"))
        assertEquals("offer", invite.getJSONObject("offer").getString("type"))
        assertTrue(invite.getJSONObject("offer").getString("sdp").startsWith("v=0"))
        val candidate = bobAwaits(roomId, "m.call.candidates", callId).getJSONObject("content")
                .getJSONArray("candidates").getJSONObject(0)
        assertTrue(candidate.getString("candidate").startsWith("candidate:"))

        // bob answers with his fixed SDP. The status reads Connected once the manager has applied
        // it.
        bobSends(roomId, "m.call.answer", callId, "answer", JSONObject().put("type", "answer").put("sdp", BOB_SDP))
        waitUntil { call.text(R.id.callStatus) == "Connected" }

        call.findViewById<Button>(R.id.hangUpBtn).performClick()
        assertTrue(call.isFinishing)
        // Hanging up resets the state at once, before bob's side is polled for the hangup event.
        assertEquals(CallUiState.Idle, main.callManager.callState.value)
        bobAwaits(roomId, "m.call.hangup", callId)
    }

    @Test
    fun incomingCallRingsIsAcceptedRenegotiatedAndHungUpByBob() {
        val (main, roomId) = openMain()
        val callId = "incoming-${System.nanoTime()}"
        // bobCalls waits for the Incoming state and then builds the ringing screen from the
        // started intent.
        val call = bobCalls(main, roomId, callId)
        assertEquals("Incoming call", call.text(R.id.callStatus))
        val accept = call.findViewById<Button>(R.id.acceptBtn)
        assertEquals(View.VISIBLE, accept.visibility)
        assertEquals("Accept", accept.text.toString())

        accept.performClick()
        waitUntil { call.text(R.id.callStatus) == "Connected" }
        val answer = bobAwaits(roomId, "m.call.answer", callId).getJSONObject("content").getJSONObject("answer")
        assertEquals("answer", answer.getString("type"))
        assertTrue(answer.getString("sdp").startsWith("v=0"))

        call.findViewById<Button>(R.id.micToggleBtn).performClick()
        // The label flips right after the click, with no looper wait.
        assertEquals("Unmute", call.text(R.id.micToggleBtn))

        // A hangup for a call the TV never had leaves this one going.
        bobSends(roomId, "m.call.hangup", "unrelated-${System.nanoTime()}", "reason", "user_hangup")
        // A new offer from bob during the call is answered with m.call.negotiate, not a second m.call.answer.
        bobSends(roomId, "m.call.negotiate", callId, "description", JSONObject().put("type", "offer").put("sdp", BOB_SDP))
        // The extra filter skips bob's own negotiate, which carries the same call id, and returns
        // the TV's reply.
        val description = bobAwaits(roomId, "m.call.negotiate", callId) { it.getString("sender") != bob }
                .getJSONObject("content").getJSONObject("description")
        assertEquals("answer", description.getString("type"))
        // Both the unrelated hangup and the renegotiation leave the call in progress and the
        // screen open.
        assertTrue(main.callManager.callState.value is CallUiState.InCall)
        assertFalse(call.isFinishing)

        bobSends(roomId, "m.call.hangup", callId, "reason", "user_hangup")
        // Only a hangup with this call's id ends it, which finishes the screen and resets the
        // state.
        waitUntil { call.isFinishing }
        assertEquals(CallUiState.Idle, main.callManager.callState.value)
    }

    @Test
    fun decliningARingingCallHangsUpThatCall() {
        val (main, roomId) = openMain()
        val callId = "first-${System.nanoTime()}"
        val call = bobCalls(main, roomId, callId)

        // On a ringing call the hang-up button declines, and the hangup event is sent with alice
        // as the sender.
        call.findViewById<Button>(R.id.hangUpBtn).performClick()
        assertTrue(call.isFinishing)
        assertEquals(CallUiState.Idle, main.callManager.callState.value)
        val hangup = bobAwaits(roomId, "m.call.hangup", callId)
        assertEquals(TestHomeserver.userId("alice"), hangup.getString("sender"))
    }

    @Test
    fun historyIsNotReplayedAndAnotherOwnDeviceTakesTheCall() {
        // The room and an old invite exist before the TV signs in: its first sync brings them as history.
        TestHomeserver.start()
        val otherDevice = TestHomeserver.login("alice")
        val roomId = createRoomWithBob(otherDevice)
        val oldCall = "old-${System.nanoTime()}"
        // Sent before the TV signs in. Its first sync sees it only as history.
        bobSends(roomId, "m.call.invite", oldCall, "offer", JSONObject().put("type", "offer").put("sdp", BOB_SDP))
        val (main, _) = openMain(roomId)
        val calls = manager!!.session!!.callSignalingService()

        val liveCall = "live-${System.nanoTime()}"
        bobSends(roomId, "m.call.invite", liveCall, "offer", JSONObject().put("type", "offer").put("sdp", BOB_SDP))
        // Waits for the live id specifically, so ringing for the old invite would not satisfy
        // this.
        waitUntil { (main.callManager.callState.value as? CallUiState.Incoming)?.callId == liveCall }
        // The old invite never became a call in the signaling service.
        assertNull(calls.getCallWithId(oldCall))

        // alice answers on another device: the TV stops ringing.
        TestHomeserver.put("rooms/${TestHomeserver.enc(roomId)}/send/m.call.answer/${TestHomeserver.txnId()}", otherDevice,
                JSONObject().put("call_id", liveCall).put("party_id", "OTHERDEVICE").put("version", "1")
                        .put("answer", JSONObject().put("type", "answer").put("sdp", BOB_SDP)))
        // An answer from alice's other device, with its own party_id, ends the ringing here and
        // drops the call.
        waitUntil { main.callManager.callState.value == CallUiState.Idle }
        assertNull(calls.getCallWithId(liveCall))
    }

    /** Signs alice in, makes sure of a room with bob and opens the main screen (which attaches the call manager). */
    private fun openMain(existingRoom: String? = null): Pair<MainTvActivity, String> {
        val sessionManager = signIn("alice").also { manager = it }
        val session = sessionManager.session!!
        val roomId = existingRoom ?: createRoomWithBob(session.sessionParams.credentials.accessToken)
        // The main screen is built only once alice's sync knows the room, so calls and chats in it
        // resolve.
        waitUntil { session.roomService().getRoom(roomId) != null }
        return Robolectric.buildActivity(MainTvActivity::class.java).setup().get() to roomId
    }

    private fun createRoomWithBob(aliceToken: String): String {
        val roomId = TestHomeserver.post("createRoom", aliceToken, JSONObject().put("name", "call-${System.nanoTime()}")
                .put("invite", JSONArray().put(bob)).put("is_direct", true)).getString("room_id")
        TestHomeserver.post("rooms/${TestHomeserver.enc(roomId)}/join", bobToken)
        return roomId
    }

    /** bob invites the TV to [callId]; returns the CallActivity that then rings. */
    private fun bobCalls(main: MainTvActivity, roomId: String, callId: String): CallActivity {
        bobSends(roomId, "m.call.invite", callId, "offer", JSONObject().put("type", "offer").put("sdp", BOB_SDP))
        waitUntil { main.callManager.callState.value is CallUiState.Incoming }
        return startedCallActivity(main)
    }

    private fun startedCallActivity(main: MainTvActivity): CallActivity {
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CallActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    }

    private fun bobSends(roomId: String, type: String, callId: String, key: String, value: Any) {
        // Every event carries call_id, party_id and version 1. Offers and negotiate descriptions
        // also get a lifetime of 60000.
        TestHomeserver.put("rooms/${TestHomeserver.enc(roomId)}/send/$type/${TestHomeserver.txnId()}", bobToken,
                JSONObject().put("call_id", callId).put("party_id", "BOBDEVICE").put("version", "1").put(key, value)
                        .apply { if (key == "offer" || key == "description") put("lifetime", 60000) })
    }

    private fun bobAwaits(roomId: String, type: String, callId: String, also: (JSONObject) -> Boolean = { true }) =
            TestHomeserver.awaitEvent(bobToken, roomId, type, pump = pump) {
                // Matches on content.call_id, then applies the caller's extra filter.
                it.getJSONObject("content").optString("call_id") == callId && also(it)
            }

    private fun CallActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads a private field by reflection. owner must be non-null, or the !! throws.
     */
    private fun field(owner: Any?, name: String): Any? =
            owner!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private companion object {
        // One fixed SDP that bob uses for his offers, answers and renegotiation alike.
        const val BOB_SDP = "v=0\r\no=- 7 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" +
                "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\n"
    }
}
