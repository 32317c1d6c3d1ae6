/*
 * Asks the homeserver for its public room directory, or for another server's, by POSTing the
 * filter and paging parameters as JSON and decoding the answer with the shared Moshi instance.
 */
package org.gallarel.android.sdk.internal.session.room.directory

import org.gallarel.android.sdk.api.session.room.RoomDirectoryService
import org.gallarel.android.sdk.api.session.room.model.roomdirectory.PublicRoomsParams
import org.gallarel.android.sdk.api.session.room.model.roomdirectory.PublicRoomsResponse
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp

/**
 * POST publicRooms (with ?server= when another server's directory is asked for).
 */
internal class DefaultRoomDirectoryService(private val http: MatrixHttp) : RoomDirectoryService {

    override suspend fun getPublicRooms(server: String?, publicRoomsParams: PublicRoomsParams): PublicRoomsResponse {
        // The server entry may be null, and how clientUrl treats a null query value decides
        // whether the parameter is sent at all.
        val url = http.clientUrl("publicRooms", query = mapOf("server" to server))
        return http.executeFor(http.request("POST", url, publicRoomsParams),
                MoshiProvider.moshi.adapter(PublicRoomsResponse::class.java))
    }
}
