/*
 * Applies one decoded /sync answer to the session store, then informs listeners. handle makes all
 * changes inside one store.write. It first applies m.direct account data, then joined, invited and
 * left rooms. Joined and left rooms go through handleRoomSync for state, timeline, receipts and
 * summary. Timeline events are only collected during the write. They reach the registered
 * TimelineEventHandlers after the write ends, followed by notifyChanged with the touched room ids.
 */
package org.gallarel.android.sdk.internal.session.sync

import java.util.concurrent.CopyOnWriteArrayList
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.api.session.sync.model.LazyRoomSyncEphemeral
import org.gallarel.android.sdk.api.session.sync.model.RoomSync
import org.gallarel.android.sdk.internal.session.store.RoomData
import org.gallarel.android.sdk.internal.session.store.SessionStore
import org.gallarel.android.sdk.internal.session.sync.model.SyncResponse

/**
 * Sees every room timeline event that sync brings, after it is stored (e.g. call signalling).
 */
internal fun interface TimelineEventHandler {
    /** [isInitialSync] is true for the first sync of the session (history, not news). */
    fun onTimelineEvent(roomId: String, event: Event, isInitialSync: Boolean)
}

/**
 * Writes a /sync answer into the session's store. Every room timeline event passes through
 * [handleTimelineEvent], the one place where [TimelineEventHandler]s see it.
 */
internal class SyncResponseHandler(private val store: SessionStore) {

    /**
     * Copy-on-write, so handlers can be added from any thread while the sync thread iterates over
     * the list.
     */
    private val timelineEventHandlers = CopyOnWriteArrayList<TimelineEventHandler>()

    fun addTimelineEventHandler(handler: TimelineEventHandler) {
        timelineEventHandlers.add(handler)
    }

    fun handle(response: SyncResponse, isInitialSync: Boolean) {
        val rooms = response.rooms
        val changed = LinkedHashSet<String>()
        val delivered = ArrayList<Pair<String, Event>>()
        store.write(emptySet()) { map ->
            response.accountData?.events?.firstOrNull { it.type == "m.direct" }?.content?.let { content ->
                val direct = HashMap<String, String>()
                // m.direct maps a user id to a list of room ids; this inverts it to room id to
                // user id and skips non-list values and non-string ids. A room listed under two
                // users keeps the last user seen.
                content.forEach { (userId, roomIds) -> (roomIds as? List<*>)?.forEach { if (it is String) direct[it] = userId } }
                store.directRooms = direct
                map.values.forEach { it.isDirect = it.roomId in direct }
                // Any stored room may have changed its direct flag, so all of them are reported.
                changed += map.keys
            }
            rooms?.join?.forEach { (roomId, roomSync) ->
                val room = map.getOrPut(roomId) { RoomData(roomId) }
                room.membership = Membership.JOIN
                // Joining clears any invite state stored while the room was an invite.
                room.inviteState = emptyList()
                handleRoomSync(room, roomSync, delivered)
                changed += roomId
            }
            rooms?.invite?.forEach { (roomId, invited) ->
                val room = map.getOrPut(roomId) { RoomData(roomId) }
                room.membership = Membership.INVITE
                room.inviteState = invited.inviteState?.events.orEmpty()
                changed += roomId
            }
            rooms?.leave?.forEach { (roomId, roomSync) ->
                val room = map.getOrPut(roomId) { RoomData(roomId) }
                room.membership = Membership.LEAVE
                room.inviteState = emptyList()
                handleRoomSync(room, roomSync, delivered)
                changed += roomId
            }
            // Re-applies the stored direct rooms, so rooms created earlier in this same write are
            // flagged too. This also covers responses with no m.direct event. It only sets the
            // flag and never clears it.
            map.values.forEach { if (it.roomId in store.directRooms) it.isDirect = true }
        }
        // Runs after the write has returned, so handlers never run inside the store's write block.
        delivered.forEach { (roomId, event) -> handleTimelineEvent(roomId, event, isInitialSync) }
        store.notifyChanged(changed)
    }

    private fun handleRoomSync(room: RoomData, roomSync: RoomSync, delivered: MutableList<Pair<String, Event>>) {
        roomSync.state?.events?.forEach { room.setState(it.withRoomId(room.roomId)) }
        roomSync.timeline?.let { timeline ->
            if (timeline.limited) {
                // A gap: older events are fetched again by back-pagination. Local echoes stay.
                room.timeline.removeAll { it.sendState == SendState.SYNCED }
            }
            // prevBatch is taken on a gap, or while the room has no synced events yet. Later
            // non-limited timelines keep the older token.
            if (timeline.limited || room.timeline.none { it.sendState == SendState.SYNCED }) {
                room.prevBatch = timeline.prevToken
            }
            timeline.events?.forEach { raw ->
                val event = raw.withRoomId(room.roomId).also { it.sendState = SendState.SYNCED }
                // State events in the timeline update the room state after the state block, so
                // their value wins.
                if (event.stateKey != null) room.setState(event)
                room.addTimelineEvent(event)
                delivered += room.roomId to event
            }
        }
        (roomSync.ephemeral as? LazyRoomSyncEphemeral.Parsed)?.ephemeral?.events?.forEach { event ->
            if (event.type == EventType.RECEIPT) handleReceipt(room, event)
        }
        roomSync.summary?.let { summary ->
            if (summary.heroes.isNotEmpty()) room.heroes = summary.heroes
            summary.joinedMembersCount?.let { room.joinedMembersCount = it }
            summary.invitedMembersCount?.let { room.invitedMembersCount = it }
        }
    }

    /** m.receipt content: { eventId: { "m.read": { userId: { "ts": 123 } } } } */
    private fun handleReceipt(room: RoomData, event: Event) {
        event.content?.forEach { (eventId, receipts) ->
            val read = (receipts as? Map<*, *>)?.get("m.read") as? Map<*, *> ?: return@forEach
            read.forEach { (userId, data) ->
                if (userId !is String) return@forEach
                // A missing or non-numeric ts is stored as 0.
                val ts = ((data as? Map<*, *>)?.get("ts") as? Number)?.toLong() ?: 0L
                // One receipt per user: a later event id in the same content, or a later sync,
                // replaces it.
                room.readReceipts[userId] = eventId to ts
            }
        }
    }

    /** The one place where room timeline events from sync reach the handlers. */
    private fun handleTimelineEvent(roomId: String, event: Event, isInitialSync: Boolean) {
        // Each handler's exception is swallowed, so one failing handler stops neither the others
        // nor the sync.
        timelineEventHandlers.forEach { handler ->
            runCatching { handler.onTimelineEvent(roomId, event, isInitialSync) }
        }
    }
}

/** The event with its room id set (sync leaves it out); keeps the send state. */
internal fun Event.withRoomId(roomId: String): Event =
        if (this.roomId == roomId) this else copy(roomId = roomId).also { it.sendState = sendState }
