package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "info" of an m.image message or an emote image. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class ImageInfo(
        @Json(name = "mimetype")
        val mimeType: String? = null,
        @Json(name = "w")
        val width: Int? = null
)
