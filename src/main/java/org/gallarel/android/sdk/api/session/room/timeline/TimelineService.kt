package org.gallarel.android.sdk.api.session.room.timeline

/**
 * Gives timelines of a room.
 */
interface TimelineService {
    /**
     * A new timeline; [eventId] null means the live end of the room.
     */
    fun createTimeline(eventId: String?, settings: TimelineSettings): Timeline
}
