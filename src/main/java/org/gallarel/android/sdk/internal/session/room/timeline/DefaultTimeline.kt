/*
 * Keeps a window over a room's stored timeline and pushes it to listeners. start registers on the
 * session store, and each change notice for this room calls postSnapshot, which builds the
 * snapshot under the store lock and delivers it on the main thread. paginate widens the window
 * and, when the store holds too few events, launches a back-pagination whose store write triggers
 * the next snapshot. windowSize, started and paginating are volatile fields shared by callers,
 * store threads and the pagination coroutine.
 */
package org.gallarel.android.sdk.internal.session.room.timeline

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.ReadReceipt
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.RoomData
import org.gallarel.android.sdk.internal.session.store.SessionStore
import org.gallarel.android.sdk.internal.util.runOnMainThread
import timber.log.Timber

/**
 * A live timeline of a room over the session's store: the newest events (at most the initial
 * size plus what was paginated), newest first; a new snapshot after every change of the room.
 * Back-pagination runs [FetchTokenAndPaginateTask] from the oldest event held.
 */
internal class DefaultTimeline(
        private val roomId: String,
        private val settings: TimelineSettings,
        private val store: SessionStore,
        http: MatrixHttp,
        private val scope: CoroutineScope
) : Timeline {

    private val listeners = CopyOnWriteArrayList<Timeline.Listener>()

    private val paginationTask: FetchTokenAndPaginateTask =
            DefaultFetchTokenAndPaginateTask(http, TokenChunkEventPersistor(store))

    /**
     * The number of newest stored events shown; it only grows, by the count of each backward
     * paginate call.
     */
    @Volatile
    private var windowSize = settings.initialSize

    @Volatile
    private var started = false

    /**
     * Keeps at most one back-pagination request running; it is set before the launch and cleared
     * in finally.
     */
    @Volatile
    private var paginating = false

    /**
     * Runs on the writing thread after any store write; changes to other rooms are ignored.
     */
    private val storeListener = SessionStore.Listener { roomIds ->
        if (roomId in roomIds) postSnapshot()
    }

    override fun addListener(listener: Timeline.Listener): Boolean = listeners.add(listener)

    override fun start() {
        // A second start does nothing, so the store listener is registered only once.
        if (started) return
        started = true
        store.addListener(storeListener)
        postSnapshot()
    }

    override fun dispose() {
        // Clearing started makes any snapshot already queued for the main thread skip its
        // delivery.
        started = false
        store.removeListener(storeListener)
        listeners.clear()
    }

    override fun paginate(direction: Timeline.Direction, count: Int) {
        // Forward pagination is ignored, since new events arrive through sync and the store
        // listener.
        if (direction != Timeline.Direction.BACKWARDS || count <= 0) return
        // The window grows even when no request follows, so events that a running request stores
        // later can fill it.
        windowSize += count
        // From the oldest event the homeserver gave (none yet: nothing to page back from);
        // prevBatch null means the room's first event is already held.
        val (held, oldest) = store.readRoom(roomId) { room ->
            room.timeline.size to room.timeline.firstOrNull { it.eventId != null && it.sendState == SendState.SYNCED }
                    ?.eventId?.takeIf { room.prevBatch != null }
        } ?: return
        // If enough events are held, there is nothing to page from, or a request is in flight, the
        // window is just re-emitted at its new size. Example: a window of 30 grown by 20 to 50,
        // with 40 events held and an oldest id, requests 10 more.
        if (held >= windowSize || oldest == null || paginating) {
            postSnapshot()
            return
        }
        paginating = true
        scope.launch {
            try {
                val result = paginationTask.execute(FetchTokenAndPaginateTask.Params(
                        roomId, oldest, PaginationDirection.BACKWARDS, windowSize - held))
                Timber.d("Back-pagination of $roomId: $result")
            } catch (e: Throwable) {
                Timber.w(e, "Back-pagination of $roomId failed")
            } finally {
                paginating = false
            }
        }
    }

    override fun getSnapshot(): List<TimelineEvent> =
            store.readRoom(roomId) { room -> buildSnapshot(room) }.orEmpty()

    private fun buildSnapshot(room: RoomData): List<TimelineEvent> {
        // The timeline is stored oldest first, so takeLast keeps the newest windowSize events,
        // local echoes included.
        val events = room.timeline.takeLast(windowSize)
        val receiptsByEvent: Map<String, List<ReadReceipt>> = if (settings.buildReadReceipts) {
            // The own user's receipts are skipped, the rest are grouped by the event id they point
            // at, and a user with no member event gets a joined placeholder summary.
            room.readReceipts.entries.filter { it.key != store.myUserId }.groupBy({ it.value.first }) { (userId, receipt) ->
                ReadReceipt(room.member(userId) ?: RoomMemberSummary(Membership.JOIN, userId), receipt.second)
            }
        } else emptyMap()
        // asReversed gives a newest-first view without copying the list.
        return events.asReversed().map { event -> toTimelineEvent(room, event, receiptsByEvent) }
    }

    private fun toTimelineEvent(room: RoomData, event: Event, receipts: Map<String, List<ReadReceipt>>): TimelineEvent {
        val senderId = event.senderId.orEmpty()
        val member = room.member(senderId)
        // An echo without an event id gets a local id built from its transaction id, so no read
        // receipt matches it.
        val eventId = event.eventId ?: "\$local.${event.unsignedData?.transactionId}"
        return TimelineEvent(
                root = event,
                eventId = eventId,
                senderInfo = SenderInfo(senderId, member?.displayName, member?.avatarUrl),
                readReceipts = receipts[eventId].orEmpty()
        )
    }

    private fun postSnapshot() {
        // Nothing is sent before start or after dispose, and started is checked again on the main
        // thread because dispose can run in between.
        if (!started) return
        val snapshot = getSnapshot()
        runOnMainThread {
            if (started) listeners.forEach { it.onTimelineUpdated(snapshot) }
        }
    }
}
