package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "unread_notifications" counts of a synced room. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class RoomSyncUnreadNotifications(
        @Json(name = "notification_count")
        val notificationCount: Int? = null,
        @Json(name = "highlight_count")
        val highlightCount: Int? = null
)
