package org.gallarel.android.sdk.api.session.room.alias

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * What GET directory/room/{roomAlias} answers: the room an alias points to and the servers that
 * know it.
 */
@JsonClass(generateAdapter = true)
data class RoomAliasDescription(
        @Json(name = "room_id")
        val roomId: String,
        @Json(name = "servers")
        val servers: List<String> = emptyList()
)
