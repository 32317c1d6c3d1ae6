package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonClass

/**
 * The "ephemeral" part of a synced room, either read at once ([Parsed]) or kept aside unread
 * ([Stored]). Moshi reads it with [LazyRoomSyncEphemeralJsonAdapter], which always gives [Parsed].
 */
@JsonClass(generateAdapter = true)
sealed class LazyRoomSyncEphemeral {
    data class Parsed(val ephemeral: RoomSyncEphemeral) : LazyRoomSyncEphemeral()
    object Stored : LazyRoomSyncEphemeral()
}
