package im.vector.tv.ui.chat

import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.TestHomeserver.enc
import im.vector.tv.testing.TestHomeserver.userId
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import okhttp3.Request
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver.ThumbnailMethod
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.message.MessageAudioContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageDefaultContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageFileContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageImageContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageTextContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageVideoContent
import org.gallarel.android.sdk.api.session.room.model.message.getFileUrl
import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.session.room.timeline.getLastMessageContent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the chat: send states, message contents by msgtype, media URLs. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {

    private fun room(bob: String, joinAlice: Boolean): String {
        val roomId = TestHomeserver.post("createRoom", bob, JSONObject().put("invite", JSONArray().put(userId("alice"))))
            .getString("room_id")
        if (joinAlice) TestHomeserver.post("join/${enc(roomId)}", TestHomeserver.login("alice"))
        return roomId
    }

    @Test
    fun sendStatesFollowTheHomeserverAndDisposeStopsUpdates() {
        TestHomeserver.start()
        val bob = TestHomeserver.login("bob")
        val joinedId = room(bob, joinAlice = true)
        val invitedId = room(bob, joinAlice = false)
        val session = signIn("alice").session!!
        val rooms = session.roomService()
        waitUntil { rooms.getRoom(joinedId) != null && rooms.getRoom(invitedId) != null }
        val room = rooms.getRoom(joinedId)!!
        fun newest(roomId: String) = rooms.getRoom(roomId)!!.timelineService().createTimeline(null, TimelineSettings(5)).getSnapshot().first()

        val timeline = room.timelineService().createTimeline(null, TimelineSettings(10))
        val states = mutableListOf<SendState>()
        var updates = 0
        timeline.addListener(object : Timeline.Listener {
            override fun onTimelineUpdated(snapshot: List<TimelineEvent>) {
                updates++
                val state = snapshot.firstOrNull { it.root.content?.get("body") == "one" }?.root?.sendState ?: return
                if (states.lastOrNull() != state) states += state
            }
        })
        timeline.start()
        // Without sync the echo stays SENT; sync then brings it back as SYNCED (matched by transaction id).
        session.syncService().stopSync()
        room.sendService().sendTextMessage("one")
        waitUntil { SendState.SENT in states }
        session.syncService().startSync(true)
        waitUntil { states.last() == SendState.SYNCED }
        assertEquals(listOf(SendState.SENDING, SendState.SENT, SendState.SYNCED), states)
        assertEquals(1, room.timelineService().createTimeline(null, TimelineSettings(50)).getSnapshot()
            .count { it.root.content?.get("body") == "one" })

        // Sending into a room alice is only invited to fails.
        rooms.getRoom(invitedId)!!.sendService().sendTextMessage("two")
        waitUntil { newest(invitedId).root.sendState == SendState.UNDELIVERED }

        timeline.dispose()
        val seen = updates
        room.sendService().sendTextMessage("three")
        waitUntil { newest(joinedId).root.sendState == SendState.SYNCED }
        assertEquals(seen, updates)
    }

    @Test
    fun lastMessageContentByMsgtype() {
        fun content(type: String, content: Map<String, Any>) =
            TimelineEvent(Event(type = type, eventId = "\$e", content = content), "\$e", SenderInfo("@bob:homeserver.example", null, null))
                .getLastMessageContent()
        fun message(msgtype: String, vararg extra: Pair<String, Any>) =
            content("m.room.message", mapOf("msgtype" to msgtype, "body" to "clip.bin") + extra)

        assertEquals("hello", (content("m.room.message", mapOf("msgtype" to "m.text", "body" to "hello")) as MessageTextContent).body)
        val image = message("m.image", "url" to "mxc://homeserver.example/img", "info" to mapOf("mimetype" to "image/png", "w" to 8.0)) as MessageImageContent
        assertEquals("mxc://homeserver.example/img" to 8, image.getFileUrl() to image.info?.width)
        val video = message("m.video", "url" to "mxc://homeserver.example/vid", "info" to mapOf("mimetype" to "video/mp4", "duration" to 5.0)) as MessageVideoContent
        assertEquals(Triple("mxc://homeserver.example/vid", "video/mp4", 5), Triple(video.getFileUrl(), video.mimeType, video.videoInfo?.duration))
        assertEquals("audio/ogg", (message("m.audio", "info" to mapOf("mimetype" to "audio/ogg")) as MessageAudioContent).mimeType)
        assertEquals("report.pdf", (message("m.file", "filename" to "report.pdf") as MessageFileContent).fileName)
        assertEquals("clip.bin", (message("m.file") as MessageFileContent).fileName)
        assertEquals("clip.bin", (message("m.location") as MessageDefaultContent).body)
        assertNull(content("m.room.encrypted", mapOf("algorithm" to "m.megolm.v1.aes-sha2", "ciphertext" to "AwgA")))
        assertNull(content("im.vector.modular.widgets", mapOf("type" to "jitsi")))
    }

    @Test
    fun mediaUrlsAndTheAuthenticatedClient() {
        TestHomeserver.start()
        val bytes = "picture".toByteArray()
        val mxc = TestHomeserver.upload(TestHomeserver.login("bob"), bytes, "image/png", "p.png")
        val session = signIn("alice").session!!
        val resolver = session.contentUrlResolver()
        val client = session.getAuthenticatedOkHttpClient()
        fun get(url: String) = client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

        val mediaPath = mxc.removePrefix("mxc://")
        assertEquals("https://matrix.example/_matrix/media/v3/download/$mediaPath", resolver.resolveFullSize(mxc))
        assertEquals("https://matrix.example/_matrix/media/v3/thumbnail/$mediaPath?width=600&height=400&method=scale",
            resolver.resolveThumbnail(mxc, 600, 400, ThumbnailMethod.SCALE))
        assertTrue(bytes.contentEquals(get(resolver.resolveThumbnail(mxc, 60, 40, ThumbnailMethod.CROP)!!)))
        listOf(null, "https://elsewhere.example/p.png", "mxc://homeserver.example").forEach {
            assertNull(resolver.resolveFullSize(it))
            assertNull(resolver.resolveThumbnail(it, 600, 400, ThumbnailMethod.SCALE))
        }
        val whoami = String(get("https://matrix.example/_matrix/client/v3/account/whoami"))
        assertEquals("@alice:homeserver.example", JSONObject(whoami).getString("user_id"))
    }
}
