/*
 * Drives ChatFragment through the real UI against the homeserver. Bob builds a private room, sends
 * events and alice joins; alice then signs in, and openChat clicks the room's card on the main
 * screen. Rows are read by binding the chat adapter by hand, and typing goes through the on-screen
 * keyboard. Bob's sync and receipts, through TestHomeserver, check what alice sent and drive the
 * read status. A picked file is served by PickedFileProvider for its type and by
 * ShadowContentResolver for its bytes.
 */
package im.vector.tv.ui.chat

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.recyclerview.widget.RecyclerView
import im.vector.tv.R
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.TestHomeserver.enc
import im.vector.tv.testing.TestHomeserver.userId
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.rooms.RoomBrowseFragment
import java.io.ByteArrayInputStream
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Serves only the mime type of a picked file; its bytes come from ShadowContentResolver. */
class PickedFileProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every URI reports image/png; the test expects this type in the sent message's info.
     */
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}

/** The chat that RoomBrowseFragment opens, as alice, with bob as the other member. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    /**
     * Bob creates a private_chat room inviting alice, and alice joins with a fresh login token, so
     * she is a joined member before she signs in.
     */
    private fun roomWithAlice(name: String, bob: String): String {
        val roomId = TestHomeserver.post("createRoom", bob, JSONObject().put("name", name).put("preset", "private_chat")
            .put("invite", JSONArray().put(userId("alice")))).getString("room_id")
        TestHomeserver.post("join/${enc(roomId)}", TestHomeserver.login("alice"))
        return roomId
    }

    /**
     * A new transaction id for each call, so the homeserver stores every PUT as a new event rather
     * than a retry of the last one.
     */
    private fun send(token: String, roomId: String, type: String, content: JSONObject) =
        TestHomeserver.put("rooms/${enc(roomId)}/send/$type/${TestHomeserver.txnId()}", token, content)

    private fun text(body: String) = JSONObject().put("msgtype", "m.text").put("body", body)

    /** Signs alice in, opens the main screen once the first sync holds the room and clicks its card, as a user does. */
    private fun openChat(name: String, roomId: String): Pair<MainTvActivity, ChatFragment> {
        val rooms = signIn("alice").session!!.roomService()
        waitUntil { rooms.getRoom(roomId) != null }
        val activity = Robolectric.buildActivity(MainTvActivity::class.java).setup().get()
        val browse = activity.supportFragmentManager.findFragmentByTag("browse") as RoomBrowseFragment
        // The browse screen's first row is a ListRow of RoomSummary cards.
        val cards = ((browse.adapter as ArrayObjectAdapter).get(0) as ListRow).adapter
        var card: RoomSummary? = null
        // Polls until sync has put a card with this display name in the row.
        waitUntil { card = (0 until cards.size()).map { cards.get(it) as RoomSummary }.firstOrNull { it.displayName == name }; card != null }
        // Calls the click listener directly with the summary; the card view, holder and row are
        // not needed and passed as null.
        browse.onItemViewClickedListener.onItemClicked(null, card, null, null)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("chat")?.view != null }
        return activity to activity.supportFragmentManager.findFragmentByTag("chat") as ChatFragment
    }

    /** Each row as the chat's adapter binds it: body ("[image]" for media) and status. */
    private fun rows(chat: ChatFragment): List<Pair<String, String>> {
        val recycler = chat.requireView().findViewById<RecyclerView>(R.id.chatMessages)
        val adapter = recycler.adapter as ChatFragment.MessageAdapter
        // One holder per view type, reused because each bind overwrites every field read below.
        val holders = HashMap<Int, ChatFragment.MessageViewHolder>()
        return (0 until adapter.itemCount).map { i ->
            val type = adapter.getItemViewType(i)
            val holder = holders.getOrPut(type) { adapter.createViewHolder(recycler, type) }
            adapter.bindViewHolder(holder, i)
            // A visible image counts as "[image]", else the visible body text, else an empty
            // string.
            val body = when {
                holder.imageView.visibility == View.VISIBLE -> "[image]"
                holder.bodyView.visibility == View.VISIBLE -> holder.bodyView.text.toString()
                else -> ""
            }
            body to holder.statusView.text.toString()
        }
    }

    private fun type(chat: ChatFragment, keys: String) {
        val view = chat.requireView()
        // Clicking the input row opens the on-screen keyboard.
        view.findViewById<View>(R.id.chatInputRow).performClick()
        val keyboard = view.findViewById<TvKeyboardView>(R.id.chatKeyboard)
        // Each character is a button tagged with that character; an empty string presses none and
        // only Done.
        keys.forEach { keyboard.findViewWithTag<Button>(it.toString()).performClick() }
        keyboard.findViewById<Button>(R.id.keyboard_done).performClick()
    }

    @Test
    fun chatShowsTheRoomSendsTextReceiptsAndPaginates() {
        TestHomeserver.start()
        val bob = TestHomeserver.login("bob")
        val name = "Chat ${System.nanoTime()}"
        val roomId = roomWithAlice(name, bob)
        // 25 old messages and 4 new events: the first sync's 20 events leave the oldest to back-pagination.
        (1..25).forEach { send(bob, roomId, "m.room.message", text("old $it")) }
        send(bob, roomId, "m.room.message", text("Hello from Bob"))
        val url = TestHomeserver.upload(bob, "pdf".toByteArray(), "application/pdf", "report.pdf")
        send(bob, roomId, "m.room.message", JSONObject().put("msgtype", "m.file").put("body", "report.pdf").put("url", url))
        // Gives a row the chat cannot read, shown as "Encrypted message".
        send(bob, roomId, "m.room.encrypted", JSONObject().put("algorithm", "m.megolm.v1.aes-sha2").put("ciphertext", "AwgA"))
        // A widget state event with type jitsi, shown as "Group call".
        TestHomeserver.put("rooms/${enc(roomId)}/state/im.vector.modular.widgets/w1", bob, JSONObject().put("type", "jitsi"))

        val (_, chat) = openChat(name, roomId)
        assertEquals(name, chat.requireView().findViewById<TextView>(R.id.chatTitle).text.toString())
        // "old 1" appears only once back-pagination has fetched what the first sync left out.
        waitUntil { rows(chat).any { it.first == "old 1" } }
        val bodies = rows(chat).map { it.first }
        // All 25 old messages in order, with none lost or repeated across the pagination seam.
        assertEquals((1..25).map { "old $it" }, bodies.filter { it.startsWith("old ") })
        // The file shows as a paperclip and its name.
        assertEquals(listOf("old 25", "Hello from Bob", "📎 report.pdf", "Encrypted message", "Group call"), bodies.takeLast(5))
        // The encrypted row, second from the end, carries a lock as its status.
        assertEquals("🔒", rows(chat)[bodies.size - 2].second)

        // Done with nothing typed sends nothing.
        type(chat, "")
        // Runs the main looper once so that any send from Done would show before counting.
        waitUntil { true }
        assertEquals(bodies.size, rows(chat).size)

        type(chat, "hi")
        assertEquals("hi", chat.requireView().findViewById<TextView>(R.id.chatInputValue).text.toString())
        // The sent text's row reaches the "✓✓" status.
        waitUntil { rows(chat).last() == ("hi" to "✓✓") }

        // Bob's own sync must see alice's message, and it gives the event id for the receipt.
        val sent = TestHomeserver.awaitEvent(bob, roomId, "m.room.message") { it.getJSONObject("content").optString("body") == "hi" }
        TestHomeserver.post("rooms/${enc(roomId)}/receipt/m.read/${enc(sent.getString("event_id"))}", bob)
        // Bob's read receipt changes alice's status to show one reader.
        waitUntil { rows(chat).last() == ("hi" to "✓✓ (read 1)") }
    }

    @Test
    fun pickedFileIsUploadedAndSentAsItsMessageType() {
        TestHomeserver.start()
        val bob = TestHomeserver.login("bob")
        val name = "Media ${System.nanoTime()}"
        val roomId = roomWithAlice(name, bob)
        // 300 bytes of a fixed pattern, compared byte for byte after the round trip.
        val bytes = ByteArray(300) { (it * 7).toByte() }
        val uri = Uri.parse("content://im.vector.tv.test.picked/photo.png")
        // Registered under the authority of the picked URI, so the resolver's type lookup reaches
        // PickedFileProvider.
        Robolectric.buildContentProvider(PickedFileProvider::class.java).create("im.vector.tv.test.picked")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))

        val (activity, chat) = openChat(name, roomId)
        // The chat view needs focus for the D-pad key that opens the file picker.
        assertTrue(chat.requireView().requestFocus())
        // Releasing DPAD_DOWN in the chat launches the GET_CONTENT picker.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))

        // The pump runs the main looper between Bob's sync polls, so alice's upload and send can
        // go ahead.
        val message = TestHomeserver.awaitEvent(bob, roomId, "m.room.message", pump = { waitUntil { true } })
        val content = message.getJSONObject("content")
        assertEquals("m.image", content.getString("msgtype"))
        assertEquals("image/png", content.getJSONObject("info").getString("mimetype"))
        // The size in info matches the 300 bytes read from the resolver.
        assertEquals(300, content.getJSONObject("info").getInt("size"))
        assertTrue(bytes.contentEquals(TestHomeserver.download(content.getString("url"), bob)))
        waitUntil { rows(chat).lastOrNull()?.first == "[image]" }
    }
}
