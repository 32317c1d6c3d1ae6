package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "thumbnail_info" of an image or video message. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class ThumbnailInfo(
        @Json(name = "w")
        val width: Int? = null,
        @Json(name = "h")
        val height: Int? = null,
        @Json(name = "size")
        val size: Long? = null,
        @Json(name = "mimetype")
        val mimeType: String? = null
)
