package org.gallarel.android.sdk.api.session.room.model.roomdirectory

import com.squareup.moshi.Json

/**
 * One page of the public room directory.
 */
data class PublicRoomsResponse(
        @Json(name = "chunk") val chunk: List<PublicRoom>? = null,
        @Json(name = "next_batch") val nextBatch: String? = null,
        @Json(name = "prev_batch") val prevBatch: String? = null,
        @Json(name = "total_room_count_estimate") val totalRoomCountEstimate: Int? = null
)

/**
 * A room of the public room directory.
 */
data class PublicRoom(
        @Json(name = "room_id") val roomId: String,
        @Json(name = "name") val name: String? = null,
        @Json(name = "topic") val topic: String? = null,
        @Json(name = "canonical_alias") val canonicalAlias: String? = null,
        @Json(name = "num_joined_members") val numJoinedMembers: Int = 0,
        @Json(name = "avatar_url") val avatarUrl: String? = null,
        @Json(name = "world_readable") val worldReadable: Boolean = false,
        @Json(name = "guest_can_join") val guestCanJoin: Boolean = false
)
