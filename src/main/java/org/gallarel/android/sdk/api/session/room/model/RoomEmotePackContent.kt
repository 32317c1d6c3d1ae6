/*
 * Holds the metadata of an emote pack, mapping snake_case JSON keys to properties that are all
 * nullable and default to null.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomEmotePackContent(
        @Json(name = "display_name") val displayName: String? = null,

        @Json(name = "avatar_url") val avatarUrl: String? = null,

        @Json(name = "usage") val usage: Array<String>? = null,

        @Json(name = "attribution") val attribution: String? = null

) {

}
