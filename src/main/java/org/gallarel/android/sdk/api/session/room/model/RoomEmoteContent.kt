package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Content of an emote pack state event: the images by shortcode, and the pack's own description.
 */
@JsonClass(generateAdapter = true)
data class RoomEmoteContent(
        @Json(name = "images")
        val images: Map<String, EmoteImage>? = null,
        @Json(name = "pack")
        val pack: RoomEmotePackContent? = null
)
