/*
 * Pages a room's timeline from an event known only by its id. First a context request with limit 0
 * fetches just the pagination tokens around that event. Then the token on the requested side
 * starts a messages request, and the persistor stores the resulting page.
 */
package org.gallarel.android.sdk.internal.session.room.timeline

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp

/**
 * Takes the pagination token next to a known event from rooms/{roomId}/context/{eventId}
 * (limit 0: no surrounding events), reads a page from rooms/{roomId}/messages from it and hands
 * the page to the persistor.
 */
internal class DefaultFetchTokenAndPaginateTask(
        private val http: MatrixHttp,
        private val persistor: TokenChunkEventPersistor
) : FetchTokenAndPaginateTask {

    override suspend fun execute(params: FetchTokenAndPaginateTask.Params): TokenChunkEventPersistor.Result {
        val contextUrl = http.clientUrl("rooms", params.roomId, "context", params.lastKnownEventId, query = mapOf("limit" to "0"))
        val context = http.executeFor(http.request("GET", contextUrl), MoshiProvider.moshi.adapter(EventContextResponse::class.java))
        // The context's start token pages backwards from the event and its end token pages
        // forwards. A missing token means nothing lies that way, so no messages request is made.
        val from = (if (params.direction == PaginationDirection.BACKWARDS) context.start else context.end)
                ?: return TokenChunkEventPersistor.Result.REACHED_END
        val messagesUrl = http.clientUrl("rooms", params.roomId, "messages", query = mapOf(
                "from" to from, "dir" to params.direction.value, "limit" to params.limit.toString()))
        val page = http.executeFor(http.request("GET", messagesUrl), MoshiProvider.moshi.adapter(MessagesResponse::class.java))
        // The persistor's Result, not this task, decides between REACHED_END, SHOULD_FETCH_MORE
        // and SUCCESS.
        return persistor.insertInDb(page, params.roomId, params.direction)
    }
}

/**
 * The answer of GET rooms/{roomId}/messages.
 */
internal data class MessagesResponse(
        @Json(name = "end") val end: String? = null,
        @Json(name = "chunk") val chunk: List<Event>? = null,
        @Json(name = "state") val state: List<Event>? = null
)
