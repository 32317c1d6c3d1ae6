package org.gallarel.android.sdk.api.session.room.timeline

/**
 * A live view of a room's events. Listeners get a snapshot (newest event first) when the timeline
 * starts and a new one on every change. Listeners are called on the main thread.
 */
interface Timeline {

    enum class Direction {
        /** Towards newer events. */
        FORWARDS,
        /** Towards older events. */
        BACKWARDS
    }

    interface Listener {
        /** [snapshot] holds the timeline's events, newest first. */
        fun onTimelineUpdated(snapshot: List<TimelineEvent>)
    }

    fun addListener(listener: Listener): Boolean

    /** Starts the timeline: listeners get a first snapshot and then every update. */
    fun start()

    /** Removes the listeners and stops updates. */
    fun dispose()

    /** Asks for [count] more events in [direction]; the result comes through the listeners. */
    fun paginate(direction: Direction, count: Int)

    /** The current snapshot, newest first. */
    fun getSnapshot(): List<TimelineEvent>
}
