/*
 * Robolectric tests of the rooms screen, signed in as alice, with rooms set up directly on
 * TestHomeserver through alice, bob and carol. open signs in and shows the main activity, and row
 * and rooms read the browse fragment's adapter. card finds a row's grid by scanning the view tree,
 * then scrolls to the item. tag makes room names unique per run, and tearDown logs out whenever a
 * test got as far as signing in.
 */
package im.vector.tv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import im.vector.tv.session.TvSessionManager
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.chat.ChatFragment
import im.vector.tv.ui.rooms.RoomBrowseFragment
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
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

/** The rooms screen and logging out, as alice. */
@RunWith(RobolectricTestRunner::class)
class RoomBrowseTest {

    /**
     * Base-36 nanosecond time: a short suffix that differs between runs.
     */
    private val tag = System.nanoTime().toString(36)
    private lateinit var manager: TvSessionManager
    private lateinit var main: MainTvActivity
    private lateinit var browse: RoomBrowseFragment

    private fun open() {
        manager = signIn("alice")
        main = Robolectric.buildActivity(MainTvActivity::class.java).setup().get()
        browse = main.supportFragmentManager.findFragmentByTag("browse") as RoomBrowseFragment
    }

    @After
    fun tearDown() {
        // A test that fails before open never sets manager, so logout is skipped.
        if (::manager.isInitialized) manager.logout()
    }

    private fun row(index: Int) = browse.adapter.get(index) as ListRow

    /**
     * Row 0 holds the rooms, and each of its items is a RoomSummary.
     */
    private fun rooms(): List<RoomSummary> = row(0).adapter.let { a -> (0 until a.size()).map { a.get(it) as RoomSummary } }

    /** The card of row [rowIndex]'s item [position], scrolled into view. */
    private fun card(rowIndex: Int, position: Int): ImageCardView {
        val grids = ArrayList<HorizontalGridView>()
        fun collect(view: View) {
            if (view is HorizontalGridView) grids += view
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(main.window.decorView)
        // Grids are collected in view tree order, so rowIndex counts grids from the top of the
        // screen.
        val grid = grids[rowIndex]
        grid.selectedPosition = position
        // Selecting the position scrolls it into view; idling lets layout bind its view holder
        // before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        val itemView = grid.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup
        // Accepts the card either as the item view itself or as its first child.
        return itemView as? ImageCardView ?: itemView.getChildAt(0) as ImageCardView
    }

    private fun createRoom(token: String, body: JSONObject) = TestHomeserver.post("createRoom", token, body).getString("room_id")

    @Test
    fun roomsShowAsCardsAndInvitesAreJoined() {
        val alice = TestHomeserver.login("alice")
        val bob = TestHomeserver.login("bob")
        val carol = TestHomeserver.login("carol")
        val named = createRoom(alice, JSONObject().put("name", "Core named $tag").put("topic", "Topic $tag"))
        val unnamed = createRoom(alice, JSONObject().put("invite", JSONArray(listOf(TestHomeserver.userId("bob"), TestHomeserver.userId("carol")))))
        // Both invitees join, so the unnamed room has three joined members, shown as "Bob, Carol"
        // and "3 members".
        TestHomeserver.post("join/" + TestHomeserver.enc(unnamed), bob)
        TestHomeserver.post("join/" + TestHomeserver.enc(unnamed), carol)
        open()
        assertEquals("Rooms (@alice:homeserver.example)", row(0).headerItem.name)

        // bob's invite is joined by the screen itself and then shows with the other rooms.
        val invited = createRoom(bob, JSONObject().put("name", "Core invite $tag").put("invite", JSONArray(listOf(TestHomeserver.userId("alice")))))
        waitUntil { rooms().map { it.roomId }.containsAll(listOf(named, unnamed, invited)) }
        // The name built from the other members is awaited on its own, as it can show later than
        // the room does.
        waitUntil { rooms().first { it.roomId == unnamed }.displayName == "Bob, Carol" }
        // Asks the server whether alice really joined, not only whether the room shows locally.
        val members = TestHomeserver.get("rooms/" + TestHomeserver.enc(invited) + "/members", bob).getJSONArray("chunk")
        assertTrue((0 until members.length()).map { members.getJSONObject(it) }.any {
            it.getString("state_key") == TestHomeserver.userId("alice") && it.getJSONObject("content").getString("membership") == "join"
        })

        val list = rooms()
        val namedCard = card(0, list.indexOfFirst { it.roomId == named })
        assertEquals("Core named $tag", namedCard.titleText)
        assertEquals("Topic $tag", namedCard.contentText)
        val unnamedCard = card(0, list.indexOfFirst { it.roomId == unnamed })
        assertEquals("Bob, Carol", unnamedCard.titleText)
        assertEquals("3 members", unnamedCard.contentText)

        // Clicking a room opens the chat fragment, with the room id and the shown name as
        // arguments.
        unnamedCard.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chat = main.supportFragmentManager.findFragmentByTag("chat")
        assertTrue(chat is ChatFragment)
        assertEquals(unnamed, chat!!.requireArguments().getString("room_id"))
        assertEquals("Bob, Carol", chat.requireArguments().getString("room_name"))
    }

    @Test
    fun logoutStopsSyncAndClosesTheMainScreen() {
        open()
        val session = manager.session!!
        assertTrue(session.syncService().isSyncThreadAlive())
        // The logout card is item 3 of the second row; the title check guards that index.
        val logout = card(1, 3)
        assertEquals("Log out", logout.titleText)
        logout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(manager.session)
        // Logout also stops the sync thread of the session it closed.
        assertFalse(session.syncService().isSyncThreadAlive())
        assertTrue(main.isFinishing)
        // Signed out: the next start finds no stored session.
        manager.restoreIfNeeded()
        assertNull(manager.session)
    }
}
