package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "info" of an m.video message. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class VideoInfo(
        @Json(name = "mimetype")
        val mimeType: String? = null,
        @Json(name = "duration")
        val duration: Int? = null
)
