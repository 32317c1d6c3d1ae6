package org.gallarel.android.sdk.api.session.room.model.relation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "m.relates_to" object of a message: the relation type and target event, or the event a
 * reply answers. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class RelationDefaultContent(
        @Json(name = "rel_type")
        val type: String? = null,
        @Json(name = "event_id")
        val eventId: String? = null
)
