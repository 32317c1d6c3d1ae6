/*
 * Checks the room-list display name that RoomSummaryMapper computes for the signed-in user,
 * building each RoomData from raw state events. The helpers turn member, alias and name pairs into
 * Event objects. room() applies them in order as the state of a joined room, and name() maps the
 * room and reads its displayName. Each assertion removes the higher-priority source so that the
 * next one shows.
 */
package im.vector.tv

import im.vector.tv.di.TvRoomDisplayNameFallbackProvider
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryMapper
import org.gallarel.android.sdk.internal.session.store.RoomData
import org.junit.Assert.assertEquals
import org.junit.Test

/** The display-name order of the room list: name > canonical alias > heroes via the app's provider > empty room. */
class RoomDisplayNameTest {

    private val me = "@alice:homeserver.example"
    /**
     * One mapper serves every case. Its first argument marks which member is the viewer, and the
     * expected names leave that member out.
     */
    private val mapper = RoomSummaryMapper(me, TvRoomDisplayNameFallbackProvider())

    private fun state(type: String, key: String, vararg content: Pair<String, Any>) =
        Event(type = type, stateKey = key, content = mapOf(*content))

    private fun member(userId: String, membership: String, name: String? = null) =
        state("m.room.member", userId, *listOfNotNull("membership" to membership, name?.let { "displayname" to it }).toTypedArray())

    private fun room(vararg events: Event) = RoomData("!r:homeserver.example").apply {
        membership = Membership.JOIN
        events.forEach { setState(it) }
    }

    private fun name(room: RoomData) = mapper.map(room).displayName

    @Test
    fun displayNameOrder() {
        val people = arrayOf(member(me, "join", "Alice"), member("@bob:homeserver.example", "join", "Bob"),
            member("@carol:homeserver.example", "invite", "Carol"))
        val alias = state("m.room.canonical_alias", "", "alias" to "#core:homeserver.example")
        assertEquals("Lounge", name(room(*people, alias, state("m.room.name", "", "name" to "Lounge"))))
        assertEquals("#core:homeserver.example", name(room(*people, alias)))
        // With no name or alias, both the joined Bob and the invited Carol are named, and the
        // viewer Alice is skipped.
        assertEquals("Bob, Carol", name(room(*people)))

        // The sync summary's heroes and counts: three names and the rest counted.
        val big = room(member(me, "join"), member("@bob:homeserver.example", "join", "Bob")).apply {
            heroes = listOf(me, "@bob:homeserver.example", "@u1:homeserver.example", "@u2:homeserver.example",
                "@u3:homeserver.example", "@u4:homeserver.example")
            // The counts total 9. The expected text names three heroes other than the viewer and
            // counts 9 - 1 - 3 = 5 others, so u3 and u4 fall into the count.
            joinedMembersCount = 8
            invitedMembersCount = 1
        }
        assertEquals("Bob, @u1:homeserver.example, @u2:homeserver.example and 5 others", name(big))

        // The only other member has left, so nobody is named and the empty-room text comes back.
        assertEquals("Empty room", name(room(member(me, "join"), member("@dave:homeserver.example", "leave", "Dave"))))
    }
}
