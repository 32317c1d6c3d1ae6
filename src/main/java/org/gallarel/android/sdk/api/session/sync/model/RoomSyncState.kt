package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.api.session.events.model.Event

/**
 * The "state" of a synced room: state events up to the start of the timeline.
 */
@JsonClass(generateAdapter = true)
data class RoomSyncState(
        @Json(name = "events")
        val events: List<Event>? = null
)
