package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.session.room.model.roomdirectory.PublicRoomsParams
import org.gallarel.android.sdk.api.session.room.model.roomdirectory.PublicRoomsResponse

/**
 * The homeserver's public room directory.
 */
interface RoomDirectoryService {
    /** One page of the public rooms of [server] (the own homeserver when null). */
    suspend fun getPublicRooms(server: String?, publicRoomsParams: PublicRoomsParams): PublicRoomsResponse
}
