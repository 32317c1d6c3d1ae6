/*
 * Gives access to one room by id, bundling its send, membership, state and timeline services over
 * the session's shared store, HTTP client and scope. The services are built once per instance.
 * Reads go to the store each time, so the summary reflects the latest sync.
 */
package org.gallarel.android.sdk.internal.session.room

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.members.MembershipService
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.send.SendService
import org.gallarel.android.sdk.api.session.room.state.StateService
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineService
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.room.members.DefaultMembershipService
import org.gallarel.android.sdk.internal.session.room.send.DefaultSendService
import org.gallarel.android.sdk.internal.session.room.state.DefaultStateService
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryMapper
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultTimeline
import org.gallarel.android.sdk.internal.session.store.SessionStore

/**
 * Built and cached per room id by DefaultRoomService.getRoom, so callers normally share one
 * instance per room.
 */
internal class DefaultRoom(
        override val roomId: String,
        context: Context,
        private val store: SessionStore,
        private val http: MatrixHttp,
        private val scope: CoroutineScope,
        private val summaryMapper: RoomSummaryMapper
) : Room {

    private val sendService = DefaultSendService(context, roomId, store, http, scope)
    private val membershipService = DefaultMembershipService(roomId, store)
    private val stateService = DefaultStateService(roomId, store, http)
    private val timelineService = object : TimelineService {
        // Every call returns a new DefaultTimeline for this room with the given settings.
        override fun createTimeline(eventId: String?, settings: TimelineSettings): Timeline =
                DefaultTimeline(roomId, settings, store, http, scope)
    }

    /**
     * Mapped from the store on each call, not cached; gives whatever readRoom gives when the store
     * lacks the room.
     */
    override fun roomSummary(): RoomSummary? = store.readRoom(roomId) { summaryMapper.map(it) }

    override fun timelineService(): TimelineService = timelineService

    override fun sendService(): SendService = sendService

    override fun membershipService(): MembershipService = membershipService

    override fun stateService(): StateService = stateService
}
