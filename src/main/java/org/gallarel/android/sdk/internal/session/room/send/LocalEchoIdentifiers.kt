package org.gallarel.android.sdk.internal.session.room.send

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Names the local echo of an event being sent: its room and its local event id.
 */
@JsonClass(generateAdapter = true)
data class LocalEchoIdentifiers(
        @Json(name = "roomId")
        val roomId: String,
        @Json(name = "eventId")
        val eventId: String
)
