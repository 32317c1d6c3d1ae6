package org.gallarel.android.sdk.internal.session.store

import java.util.concurrent.CopyOnWriteArrayList
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.api.session.user.model.User

/**
 * What the session knows of one room. Only touched under the store's lock.
 */
internal class RoomData(val roomId: String) {
    var membership: Membership = Membership.NONE

    /** Current state events by (type, state key). */
    val state = LinkedHashMap<Pair<String, String>, Event>()

    /** Timeline events, oldest first; local echoes are at the end until sync brings them back. */
    val timeline = ArrayList<Event>()

    /** Latest m.read receipt of each user: user id -> (event id, ts). */
    val readReceipts = HashMap<String, Pair<String, Long>>()

    /** The sync summary's heroes and counts (counts null until the homeserver sent them). */
    var heroes: List<String> = emptyList()
    var joinedMembersCount: Int? = null
    var invitedMembersCount: Int? = null

    /** For an invite: the stripped state events of invite_state. */
    var inviteState: List<Event> = emptyList()

    /** Pagination token for events older than the oldest in [timeline]; null at the room's start. */
    var prevBatch: String? = null

    var isDirect: Boolean = false

    fun stateEvent(type: String, stateKey: String = ""): Event? = state[type to stateKey]

    fun stateEvents(type: String): List<Event> = state.values.filter { it.type == type }

    fun setState(event: Event) {
        val type = event.type ?: return
        val key = event.stateKey ?: return
        state[type to key] = event
    }

    fun member(userId: String): RoomMemberSummary? =
            stateEvent(EventType.STATE_ROOM_MEMBER, userId)?.toMemberSummary()
                    ?: inviteState.firstOrNull { it.type == EventType.STATE_ROOM_MEMBER && it.stateKey == userId }?.toMemberSummary()

    fun members(): List<RoomMemberSummary> =
            stateEvents(EventType.STATE_ROOM_MEMBER).mapNotNull { it.toMemberSummary() }

    /**
     * Adds a timeline event: an event already held (same id, or a local echo with the same
     * transaction id) is replaced in place, otherwise it is appended.
     */
    fun addTimelineEvent(event: Event) {
        val txnId = event.unsignedData?.transactionId
        val index = timeline.indexOfFirst {
            (event.eventId != null && it.eventId == event.eventId) ||
                    (txnId != null && it.unsignedData?.transactionId == txnId && it.sendState != SendState.SYNCED)
        }
        if (index >= 0) timeline[index] = event else {
            // Keep local echoes after the events the homeserver already ordered.
            val firstEcho = timeline.indexOfFirst { it.sendState != SendState.SYNCED && it.sendState != SendState.UNKNOWN }
            if (firstEcho >= 0 && event.sendState == SendState.SYNCED) timeline.add(firstEcho, event) else timeline.add(event)
        }
    }
}

/**
 * The session's in-memory store, filled by the sync loop and by the services' own writes
 * (local echoes, joins, state sent). Readers and writers take the lock through [read] and
 * [write]; after a write the listeners learn which rooms changed.
 */
internal class SessionStore(val myUserId: String) {

    fun interface Listener {
        /** Called on the writing thread, outside the lock. */
        fun onRoomsChanged(roomIds: Set<String>)
    }

    private val lock = Any()
    private val rooms = LinkedHashMap<String, RoomData>()
    private val listeners = CopyOnWriteArrayList<Listener>()

    /** The since token of the next sync; null before the first sync. */
    @Volatile
    var syncToken: String? = null

    /** The own profile as fetched when the session opened. */
    @Volatile
    var ownProfile: User? = null

    /** m.direct account data: room id -> the other user. */
    @Volatile
    var directRooms: Map<String, String> = emptyMap()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun <T> read(block: (Map<String, RoomData>) -> T): T = synchronized(lock) { block(rooms) }

    fun <T> readRoom(roomId: String, block: (RoomData) -> T): T? = synchronized(lock) { rooms[roomId]?.let(block) }

    /** Runs [block] under the lock and then tells the listeners about [changed] rooms. */
    fun <T> write(changed: Set<String>, block: (MutableMap<String, RoomData>) -> T): T {
        val result = synchronized(lock) { block(rooms) }
        notifyChanged(changed)
        return result
    }

    /** Changes one room (created when missing) and notifies. */
    fun <T> writeRoom(roomId: String, block: (RoomData) -> T): T =
            write(setOf(roomId)) { it.getOrPut(roomId) { RoomData(roomId) }.let(block) }

    fun notifyChanged(roomIds: Set<String>) {
        if (roomIds.isEmpty()) return
        listeners.forEach { it.onRoomsChanged(roomIds) }
    }
}

/** The member summary of an m.room.member event, or null for other events. */
internal fun Event.toMemberSummary(): RoomMemberSummary? {
    if (type != EventType.STATE_ROOM_MEMBER) return null
    val userId = stateKey ?: return null
    val c = content.orEmpty()
    return RoomMemberSummary(
            membership = Membership.fromValue(c["membership"] as? String),
            userId = userId,
            displayName = (c["displayname"] as? String)?.takeIf { it.isNotBlank() },
            avatarUrl = (c["avatar_url"] as? String)?.takeIf { it.isNotBlank() }
    )
}
