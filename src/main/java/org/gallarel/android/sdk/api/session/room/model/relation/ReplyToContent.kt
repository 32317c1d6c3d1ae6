package org.gallarel.android.sdk.api.session.room.model.relation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "m.in_reply_to" object: the event being answered.
 */
@JsonClass(generateAdapter = false)
data class ReplyToContent(
        @Json(name = "event_id")
        val eventId: String? = null
)
