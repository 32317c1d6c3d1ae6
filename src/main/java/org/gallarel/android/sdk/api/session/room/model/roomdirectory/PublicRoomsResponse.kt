package org.gallarel.android.sdk.api.session.room.model.roomdirectory

import com.squareup.moshi.Json

/**
 * One page of the public room directory.
 */
data class PublicRoomsResponse(
        @Json(name = "chunk") val chunk: List<PublicRoom>? = null
)

/**
 * A room of the public room directory.
 */
data class PublicRoom(
        @Json(name = "room_id") val roomId: String,
        @Json(name = "name") val name: String? = null,
        @Json(name = "topic") val topic: String? = null,
        @Json(name = "canonical_alias") val canonicalAlias: String? = null
)
