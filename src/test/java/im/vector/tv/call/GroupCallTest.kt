/*
 * Drives Jitsi group calls end to end under Robolectric. alice signs in and shares a room with bob
 * on the test homeserver, and clicking a chat message starts TvJitsiActivity. The tests compare
 * the JitsiMeetView's conference options with the widget state that bob's sync reports, toggle mic
 * and camera, and send Jitsi broadcast events to check that the screen follows the SDK and closes.
 * openRoom stores the signed-in manager that @After uses to stop sync, and bobReadsJitsiWidgets
 * replays state and then timeline, so a later widget event overrides an earlier one.
 */
package im.vector.tv.call

import android.content.Intent
import android.widget.Button
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import im.vector.tv.R
import im.vector.tv.session.TvSessionManager
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.chat.ChatFragment
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.JitsiMeetView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Jitsi group calls started from a chat, over the room's widget state. */
@RunWith(RobolectricTestRunner::class)
class GroupCallTest {

    /**
     * Lazy, so bob logs in only when a test first needs his token, and then once per test
     * instance.
     */
    private val bobToken by lazy { TestHomeserver.login("bob") }
    private var manager: TvSessionManager? = null

    @After
    fun stopSync() {
        // Stops the sync loop that openRoom's sign-in started, so it does not keep polling after
        // the test. The null-safe chain makes it a no-op when no sign-in happened.
        manager?.session?.syncService()?.stopSync()
    }

    @Test
    fun messageClickStartsJitsiCallOverTheRoomWidget() {
        val (roomId, roomName) = openRoom()
        // Gives the chat at least one row, which callFromMessage waits for and clicks.
        TestHomeserver.put("rooms/${TestHomeserver.enc(roomId)}/send/m.room.message/${TestHomeserver.txnId()}", bobToken,
                JSONObject().put("msgtype", "m.text").put("body", "group call?"))
        val main = Robolectric.buildActivity(MainTvActivity::class.java).setup().get()
        // commitNow attaches the chat fragment synchronously, so its view and RecyclerView can be
        // looked up right away.
        main.supportFragmentManager.beginTransaction()
                .replace(R.id.main_tv_container, ChatFragment.newInstance(roomId, roomName), "chat").commitNow()
        val messages = main.supportFragmentManager.findFragmentByTag("chat")!!.requireView()
                .findViewById<RecyclerView>(R.id.chatMessages)

        val first = callFromMessage(main, messages)
        // The widget and the view's options are read only after the join, so both already reflect
        // this call.
        val view = joinedView(first.get())
        val widgets = bobReadsJitsiWidgets(roomId)
        assertEquals(1, widgets.size)
        val data = widgets.values.single().getJSONObject("data")
        assertEquals("meet.jitsi-host.example", data.getString("domain"))
        assertFalse(data.getBoolean("isAudioOnly"))
        val options = view.options!!
        // The view joins the conference id stored in the widget. That shared id is what lets the
        // second call below land in the same conference.
        assertEquals(data.getString("conferenceId"), options.room)
        assertEquals("https://meet.jitsi-host.example", options.serverURL.toString())
        assertEquals(roomName, options.subject)
        assertEquals("Alice", options.userInfo!!.displayName)
        assertEquals(false, options.videoMuted)

        // Each button flips its label at once; the stand-in SDK's answer (delivered on idle) keeps it.
        val activity = first.get()
        activity.findViewById<Button>(R.id.micToggleBtn).performClick()
        activity.findViewById<Button>(R.id.camToggleBtn).performClick()
        // The condition is already true; the call is used only for the queued main-thread work it
        // lets run before the labels are read.
        waitUntil { true }
        assertEquals("Unmute", activity.label(R.id.micToggleBtn))
        assertEquals("Camera on", activity.label(R.id.camToggleBtn))
        activity.findViewById<Button>(R.id.micToggleBtn).performClick()
        waitUntil { true }
        assertEquals("Mute", activity.label(R.id.micToggleBtn))

        activity.findViewById<Button>(R.id.hangUpBtn).performClick()
        assertTrue(activity.isFinishing)
        // Runs the finished activity through its teardown before a second screen is built from a
        // new click.
        first.pause().stop().destroy()

        // A second call in the room joins the same conference; no second widget appears.
        val second = joinedView(callFromMessage(main, messages).get())
        // The same conference id and the same widget state keys show that the existing widget was
        // reused, not written again.
        assertEquals(options.room, second.options!!.room)
        assertEquals(widgets.keys, bobReadsJitsiWidgets(roomId).keys)
    }

    @Test
    fun screenClosesWithoutSessionOrOnCleanTerminationAndFollowsTheSdk() {
        // Nothing is signed in yet in this test, so the screen finishes at once and reports it in
        // a toast.
        val noSession = Robolectric.buildActivity(TvJitsiActivity::class.java, callIntent("!none:homeserver.example")).setup().get()
        assertTrue(noSession.isFinishing)
        assertEquals("No session", ShadowToast.getTextOfLatestToast())

        val (roomId, _) = openRoom()
        val activity = Robolectric.buildActivity(TvJitsiActivity::class.java, callIntent(roomId)).setup().get()
        joinedView(activity)
        val broadcasts = LocalBroadcastManager.getInstance(activity)

        // The SDK's own mute report replaces the local state: the next click unmutes.
        broadcasts.sendBroadcast(BroadcastEvent(BroadcastEvent.Type.AUDIO_MUTED_CHANGED, mapOf("muted" to true)).buildIntent())
        // The broadcast is handled on the main looper, so the test waits for the label instead of
        // reading it at once.
        waitUntil { activity.label(R.id.micToggleBtn) == "Unmute" }
        activity.findViewById<Button>(R.id.micToggleBtn).performClick()
        // The click starts from the SDK-reported muted=true, so it unmutes and the label returns
        // to Mute.
        assertEquals("Mute", activity.label(R.id.micToggleBtn))

        broadcasts.sendBroadcast(BroadcastEvent(BroadcastEvent.Type.CONFERENCE_TERMINATED,
                mapOf("url" to "x", "error" to "connection.droppedError")).buildIntent())
        waitUntil { true }
        assertFalse(activity.isFinishing)
        broadcasts.sendBroadcast(BroadcastEvent(BroadcastEvent.Type.CONFERENCE_TERMINATED, mapOf("url" to "x")).buildIntent())
        waitUntil { activity.isFinishing }
    }

    /** Signs alice in and makes a named room of her own with bob, known to her session. */
    private fun openRoom(): Pair<String, String> {
        // Kept in manager so that @After can stop this session's sync.
        val session = signIn("alice").also { manager = it }.session!!
        val name = "jitsi-${System.nanoTime()}"
        val roomId = TestHomeserver.post("createRoom", session.sessionParams.credentials.accessToken, JSONObject()
                .put("name", name).put("invite", JSONArray().put(TestHomeserver.userId("bob")))).getString("room_id")
        TestHomeserver.post("rooms/${TestHomeserver.enc(roomId)}/join", bobToken)
        // Waits until alice's own sync brings the room with its name, so the chat and call screens
        // can find it.
        waitUntil { session.roomService().getRoom(roomId)?.roomSummary()?.displayName == name }
        return roomId to name
    }

    /** Clicks the first message row (bound as the list binds it) and builds the Jitsi screen from the intent the chat started. */
    private fun callFromMessage(main: MainTvActivity, messages: RecyclerView): ActivityController<TvJitsiActivity> {
        val adapter = messages.adapter!!
        waitUntil { adapter.itemCount > 0 }
        // Creates and binds the first row's holder directly through the adapter, so the click goes
        // through the list's own binding without depending on layout.
        adapter.createViewHolder(messages, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }
                .itemView.performClick()
        // The click only starts an intent. It is taken from the shadow and turned into the
        // activity under test.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TvJitsiActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(TvJitsiActivity::class.java, intent).setup()
    }

    private fun joinedView(activity: TvJitsiActivity): JitsiMeetView {
        // The Jitsi view is the layout's first child. Its options become non-null once the join
        // has been issued.
        val view = activity.findViewById<FrameLayout>(R.id.jitsiLayout).getChildAt(0) as JitsiMeetView
        waitUntil { view.options != null }
        return view
    }

    private fun callIntent(roomId: String) = Intent(RuntimeEnvironment.getApplication(), TvJitsiActivity::class.java)
            .putExtra(TvJitsiActivity.EXTRA_ROOM_ID, roomId).putExtra(TvJitsiActivity.EXTRA_VIDEO, true)

    /** The room's current Jitsi widgets (state key -> content) as bob's full sync shows them. */
    private fun bobReadsJitsiWidgets(roomId: String): Map<String, JSONObject> {
        // A sync without a since token returns the room's current state plus its recent timeline.
        val room = TestHomeserver.get("sync", bobToken).getJSONObject("rooms").getJSONObject("join").getJSONObject(roomId)
        val widgets = linkedMapOf<String, JSONObject>()
        for (section in listOf("state", "timeline")) {
            val events = room.getJSONObject(section).getJSONArray("events")
            for (i in 0 until events.length()) {
                val event = events.getJSONObject(i)
                if (event.getString("type") != "im.vector.modular.widgets") continue
                val content = event.getJSONObject("content")
                // jitsi content sets the key, and any other content removes it. The map therefore
                // keeps only keys whose latest event is a jitsi widget; for example, a state event
                // for W followed by a timeline event for W with other content leaves W out.
                if (content.optString("type") == "jitsi") widgets[event.getString("state_key")] = content
                else widgets.remove(event.getString("state_key"))
            }
        }
        return widgets
    }

    private fun TvJitsiActivity.label(id: Int) = findViewById<Button>(id).text.toString()
}
