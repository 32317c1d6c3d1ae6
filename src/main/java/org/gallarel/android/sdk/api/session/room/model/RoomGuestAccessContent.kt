package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Content of an m.room.guest_access state event; the value is kept as the raw string.
 */
@JsonClass(generateAdapter = true)
data class RoomGuestAccessContent(
        @Json(name = "guest_access")
        val guestAccessStr: String? = null
)
