package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonClass

/**
 * The "ephemeral" part of a synced room, read at once ([Parsed]). Moshi reads it with
 * [LazyRoomSyncEphemeralJsonAdapter].
 */
@JsonClass(generateAdapter = true)
sealed class LazyRoomSyncEphemeral {
    data class Parsed(val ephemeral: RoomSyncEphemeral) : LazyRoomSyncEphemeral()
}
