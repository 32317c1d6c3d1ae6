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
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.RoomData
import org.gallarel.android.sdk.internal.session.store.SessionStore
import org.gallarel.android.sdk.internal.util.runOnMainThread
import timber.log.Timber

/**
 * A live timeline of a room over the session's store: the newest events (at most the initial
 * size plus what was paginated), newest first; a new snapshot after every change of the room.
 * Back-pagination reads older events from rooms/{roomId}/messages, from the room's prev_batch token.
 */
internal class DefaultTimeline(
        private val roomId: String,
        private val settings: TimelineSettings,
        private val store: SessionStore,
        private val http: MatrixHttp,
        private val scope: CoroutineScope
) : Timeline {

    private val listeners = CopyOnWriteArrayList<Timeline.Listener>()

    @Volatile
    private var windowSize = settings.initialSize

    @Volatile
    private var started = false

    @Volatile
    private var paginating = false

    private val storeListener = SessionStore.Listener { roomIds ->
        if (roomId in roomIds) postSnapshot()
    }

    override fun addListener(listener: Timeline.Listener): Boolean = listeners.add(listener)

    override fun start() {
        if (started) return
        started = true
        store.addListener(storeListener)
        postSnapshot()
    }

    override fun dispose() {
        started = false
        store.removeListener(storeListener)
        listeners.clear()
    }

    override fun paginate(direction: Timeline.Direction, count: Int) {
        if (direction != Timeline.Direction.BACKWARDS || count <= 0) return
        windowSize += count
        val (held, token) = store.readRoom(roomId) { it.timeline.size to it.prevBatch } ?: return
        if (held >= windowSize || token == null || paginating) {
            postSnapshot()
            return
        }
        paginating = true
        scope.launch {
            try {
                fetchOlder(token, windowSize - held)
            } catch (e: Throwable) {
                Timber.w(e, "Back-pagination of $roomId failed")
            } finally {
                paginating = false
            }
        }
    }

    private suspend fun fetchOlder(from: String, limit: Int) {
        val url = http.clientUrl("rooms", roomId, "messages", query = mapOf(
                "from" to from, "dir" to PaginationDirection.BACKWARDS.value, "limit" to limit.toString()))
        val response = http.executeFor(http.request("GET", url), MoshiProvider.moshi.adapter(MessagesResponse::class.java))
        store.writeRoom(roomId) { room ->
            // dir=b gives the newest first: prepend them oldest first, skipping events already held.
            val known = room.timeline.mapNotNull { it.eventId }.toHashSet()
            val older = response.chunk.orEmpty().reversed()
                    .filter { it.eventId != null && it.eventId !in known }
                    .map { event -> event.copy(roomId = roomId).also { it.sendState = SendState.SYNCED } }
            room.timeline.addAll(0, older)
            // Members of older events that the current state no longer holds (e.g. who left).
            response.state?.forEach { ev ->
                val key = ev.stateKey ?: return@forEach
                if (room.stateEvent(ev.type.orEmpty(), key) == null) room.setState(ev)
            }
            room.prevBatch = if (response.chunk.isNullOrEmpty() || response.end == null) null else response.end
        }
    }

    override fun getSnapshot(): List<TimelineEvent> =
            store.readRoom(roomId) { room -> buildSnapshot(room) }.orEmpty()

    private fun buildSnapshot(room: RoomData): List<TimelineEvent> {
        val events = room.timeline.takeLast(windowSize)
        val receiptsByEvent: Map<String, List<ReadReceipt>> = if (settings.buildReadReceipts) {
            room.readReceipts.entries.groupBy({ it.value.first }) { (userId, receipt) ->
                ReadReceipt(room.member(userId) ?: RoomMemberSummary(Membership.JOIN, userId), receipt.second)
            }
        } else emptyMap()
        return events.asReversed().map { event -> toTimelineEvent(room, event, receiptsByEvent) }
    }

    private fun toTimelineEvent(room: RoomData, event: Event, receipts: Map<String, List<ReadReceipt>>): TimelineEvent {
        val senderId = event.senderId.orEmpty()
        val member = room.member(senderId)
        val eventId = event.eventId ?: "\$local.${event.unsignedData?.transactionId}"
        return TimelineEvent(
                root = event,
                eventId = eventId,
                senderInfo = SenderInfo(senderId, member?.displayName, member?.avatarUrl),
                readReceipts = receipts[eventId].orEmpty()
        )
    }

    private fun postSnapshot() {
        if (!started) return
        val snapshot = getSnapshot()
        runOnMainThread {
            if (started) listeners.forEach { it.onTimelineUpdated(snapshot) }
        }
    }
}

/**
 * The answer of GET rooms/{roomId}/messages.
 */
internal data class MessagesResponse(
        @com.squareup.moshi.Json(name = "start") val start: String? = null,
        @com.squareup.moshi.Json(name = "end") val end: String? = null,
        @com.squareup.moshi.Json(name = "chunk") val chunk: List<Event>? = null,
        @com.squareup.moshi.Json(name = "state") val state: List<Event>? = null
)
