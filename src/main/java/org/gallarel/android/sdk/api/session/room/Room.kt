package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.session.room.members.MembershipService
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.send.SendService
import org.gallarel.android.sdk.api.session.room.state.StateService
import org.gallarel.android.sdk.api.session.room.timeline.TimelineService

/**
 * One room of the session.
 */
interface Room {
    val roomId: String

    /** The room's current summary, or null if the session no longer knows the room. */
    fun roomSummary(): RoomSummary?

    fun timelineService(): TimelineService

    fun sendService(): SendService

    fun membershipService(): MembershipService

    fun stateService(): StateService
}
