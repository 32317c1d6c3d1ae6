package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One entry of the "allow" list of a restricted m.room.join_rules event.
 */
@JsonClass(generateAdapter = true)
data class RoomJoinRulesAllowEntry(
        @Json(name = "room_id")
        val roomId: String?,
        @Json(name = "type")
        val type: String?
)
