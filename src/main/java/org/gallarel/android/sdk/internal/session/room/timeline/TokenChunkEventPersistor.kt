package org.gallarel.android.sdk.internal.session.room.timeline

import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.internal.session.store.SessionStore

/**
 * Stores a page of events fetched from a pagination token into the room's timeline.
 */
internal class TokenChunkEventPersistor(private val store: SessionStore) {

    /**
     * What a stored page tells the caller: more can be fetched, the end of the timeline was
     * reached, or the page was stored.
     */
    enum class Result {
        SHOULD_FETCH_MORE,
        REACHED_END,
        SUCCESS
    }

    /**
     * Stores a page of rooms/{roomId}/messages read in [direction]. Backwards, the page (newest
     * first) goes before the timeline's oldest event and its end token becomes the room's
     * prevBatch (null once the room's first event is held); forwards, it goes after the newest.
     * Events already held are skipped; the page's state fills in members the room's state lacks
     * (e.g. who left since). REACHED_END when the page has no end token, SHOULD_FETCH_MORE when it
     * brought nothing new although there is more, SUCCESS otherwise.
     */
    fun insertInDb(receivedChunk: MessagesResponse, roomId: String, direction: PaginationDirection): Result {
        val added = store.writeRoom(roomId) { room ->
            val known = room.timeline.mapNotNull { it.eventId }.toHashSet()
            val events = receivedChunk.chunk.orEmpty()
                    .filter { it.eventId != null && it.eventId !in known }
                    .map { event -> event.copy(roomId = roomId).also { it.sendState = SendState.SYNCED } }
            if (direction == PaginationDirection.BACKWARDS) {
                room.timeline.addAll(0, events.asReversed())
                room.prevBatch = receivedChunk.end
            } else {
                events.forEach { room.addTimelineEvent(it) }
            }
            receivedChunk.state?.forEach { ev ->
                val key = ev.stateKey ?: return@forEach
                if (room.stateEvent(ev.type.orEmpty(), key) == null) room.setState(ev)
            }
            events.size
        }
        return when {
            receivedChunk.end == null -> Result.REACHED_END
            added == 0 -> Result.SHOULD_FETCH_MORE
            else -> Result.SUCCESS
        }
    }
}
