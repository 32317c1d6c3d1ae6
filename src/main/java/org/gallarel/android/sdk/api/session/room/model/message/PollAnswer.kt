package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One answer of a poll, with its text under both the unstable and the stable key.
 */
@JsonClass(generateAdapter = true)
data class PollAnswer(
        @Json(name = "id")
        val id: String? = null,
        @Json(name = "org.gallarel.msc1767.text")
        val unstableAnswer: String? = null,
        @Json(name = "m.text")
        val answer: String? = null
)
