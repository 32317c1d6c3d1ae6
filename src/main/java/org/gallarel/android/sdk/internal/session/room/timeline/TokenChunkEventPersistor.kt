package org.gallarel.android.sdk.internal.session.room.timeline

/**
 * Stores a page of events fetched from a pagination token into the room's timeline.
 */
internal class TokenChunkEventPersistor {

    /**
     * What a stored page tells the caller: more can be fetched, the end of the timeline was
     * reached, or the page was stored.
     */
    enum class Result {
        SHOULD_FETCH_MORE,
        REACHED_END,
        SUCCESS
    }
}
