package org.gallarel.android.sdk.api.session

import okhttp3.OkHttpClient
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.call.CallSignalingService
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.crypto.CryptoService
import org.gallarel.android.sdk.api.session.room.RoomDirectoryService
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.sync.SyncService
import org.gallarel.android.sdk.api.session.user.UserService

/**
 * A signed-in user on one device. Call [open] before using its services.
 */
interface Session {
    val sessionParams: SessionParams

    /** The own user id, e.g. @alice:homeserver.example. */
    val myUserId: String

    /** Prepares the session's store; does no blocking network work. */
    fun open()

    /** Stops the sync and releases the session's resources. */
    fun close()

    /** Closes the session, removes its stored credentials and ends its access token on the homeserver. */
    fun signOut()

    fun syncService(): SyncService

    fun roomService(): RoomService

    fun roomDirectoryService(): RoomDirectoryService

    fun userService(): UserService

    fun cryptoService(): CryptoService

    fun contentUrlResolver(): ContentUrlResolver

    fun callSignalingService(): CallSignalingService

    /** An OkHttp client that sends the session's access token with every request. */
    fun getAuthenticatedOkHttpClient(): OkHttpClient
}
