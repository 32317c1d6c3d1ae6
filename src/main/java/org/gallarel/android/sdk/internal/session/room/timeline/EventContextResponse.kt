package org.gallarel.android.sdk.internal.session.room.timeline

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.api.session.events.model.Event

/**
 * Answer to GET rooms/{roomId}/context/{eventId}: the event, the events around it, the
 * pagination tokens on both sides and the room state at that point.
 */
@JsonClass(generateAdapter = true)
data class EventContextResponse(
        @Json(name = "event")
        val event: Event,
        @Json(name = "start")
        val start: String? = null,
        @Json(name = "events_before")
        val eventsBefore: List<Event>? = null,
        @Json(name = "events_after")
        val eventsAfter: List<Event>? = null,
        @Json(name = "end")
        val end: String? = null,
        @Json(name = "state")
        val stateEvents: List<Event>? = null
)
