package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One room of a /sync response (rooms.join, rooms.leave): its state, timeline, ephemeral events,
 * account data, unread counts and summary.
 */
@JsonClass(generateAdapter = true)
data class RoomSync(
        @Json(name = "state")
        val state: RoomSyncState? = null,
        @Json(name = "timeline")
        val timeline: RoomSyncTimeline? = null,
        @Json(name = "ephemeral")
        val ephemeral: LazyRoomSyncEphemeral? = null,
        @Json(name = "account_data")
        val accountData: RoomSyncAccountData? = null,
        @Json(name = "unread_notifications")
        val unreadNotifications: RoomSyncUnreadNotifications? = null,
        @Json(name = "org.gallarel.msc2654.unread_count")
        val unreadCount: Int? = null,
        @Json(name = "unread_thread_notifications")
        val unreadThreadNotifications: Map<String, RoomSyncUnreadThreadNotifications>? = null,
        @Json(name = "summary")
        val summary: RoomSyncSummary? = null
)
