/*
 * Checks ProfileTvActivity against real homeserver data. Bob creates a room inviting alice and
 * carol, and alice joins over HTTP before she signs in, so carol stays only invited. Each mode is
 * opened with string extras. Its title and rows are read by binding every adapter position by
 * hand, so nothing depends on RecyclerView laying out views under Robolectric.
 */
package im.vector.tv.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import im.vector.tv.R
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.TestHomeserver.enc
import im.vector.tv.testing.TestHomeserver.userId
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ProfileTvActivity in its members and self modes, as alice. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private fun open(vararg extras: Pair<String, String>): ProfileTvActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileTvActivity::class.java)
        // Every extra is put as a String, as the activity's "mode" and "room_id" keys expect here.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(ProfileTvActivity::class.java, intent).setup().get()
    }

    /** Title and the rows as the adapter binds them: "name|id". */
    private fun shown(activity: ProfileTvActivity): Pair<String, List<String>> {
        val recycler = activity.findViewById<RecyclerView>(R.id.profileList)
        val adapter = recycler.adapter as ProfileTvActivity.MemberAdapter
        // A new holder for each position, so no earlier binding can leak into a row.
        val rows = (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(recycler, 0)
            adapter.bindViewHolder(holder, i)
            "${holder.nameView.text}|${holder.idView.text}"
        }
        return activity.findViewById<TextView>(R.id.profileTitle).text.toString() to rows
    }

    @Test
    fun membersModeListsJoinedMembersAndSelfModeShowsTheOwnUser() {
        TestHomeserver.start()
        val bob = TestHomeserver.login("bob")
        // The nanoTime suffix keeps the name unique on a homeserver shared by every test in the
        // JVM.
        val roomId = TestHomeserver.post("createRoom", bob, JSONObject().put("name", "Members ${System.nanoTime()}")
            .put("invite", JSONArray().put(userId("alice")).put(userId("carol")))).getString("room_id")
        TestHomeserver.post("join/${enc(roomId)}", TestHomeserver.login("alice"))
        val session = signIn("alice").session!!
        // The room must be in alice's synced session before the activity looks it up.
        waitUntil { session.roomService().getRoom(roomId) != null }

        val members = shown(open("mode" to "members", "room_id" to roomId))
        assertEquals("Members", members.first)
        // Carol, only invited, is left out. The rows are sorted because their order is not pinned.
        assertEquals(listOf("Alice|@alice:homeserver.example", "Bob|@bob:homeserver.example"), members.second.sorted())

        // Self mode needs alice's display name loaded, or her row would not read "Alice".
        waitUntil { session.userService().getUser(session.myUserId)?.displayName != null }
        assertEquals("My profile" to listOf("Alice|@alice:homeserver.example"), shown(open("mode" to "self")))
    }
}
