package org.gallarel.android.sdk.api.session.room

import androidx.lifecycle.LiveData
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams

/**
 * The session's rooms.
 */
interface RoomService {
    /** The summaries matching [queryParams], updated after each sync (posted to the main thread). */
    fun getRoomSummariesLive(queryParams: RoomSummaryQueryParams): LiveData<List<RoomSummary>>

    /** A room the session knows (joined, invited or left), or null. */
    fun getRoom(roomId: String): Room?

    /** Joins a room by id or alias, asking [viaServers] to help when the homeserver is not in it. */
    suspend fun joinRoom(roomIdOrAlias: String, reason: String? = null, viaServers: List<String> = emptyList())

    /** Creates a room and returns its id. */
    suspend fun createRoom(createRoomParams: CreateRoomParams): String
}
