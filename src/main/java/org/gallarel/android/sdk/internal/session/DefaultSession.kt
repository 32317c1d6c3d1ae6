/*
 * Builds and holds every service of one signed-in account around one in-memory SessionStore, a
 * MatrixHttp client and one coroutine scope. Sync writes land in the store through
 * SyncResponseHandler, and the room, user and call services read the store or react to it. The
 * fields are built in declaration order, so the store and the response handler exist before the
 * services that take them. open() starts a background fetch of the own profile. close() stops
 * sync, and signOut() also clears the saved params and posts a logout in the background.
 */
package org.gallarel.android.sdk.internal.session

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.call.CallSignalingService
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.crypto.CryptoService
import org.gallarel.android.sdk.api.session.room.RoomDirectoryService
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.sync.SyncService
import org.gallarel.android.sdk.api.session.user.UserService
import org.gallarel.android.sdk.internal.auth.SessionParamsStore
import org.gallarel.android.sdk.internal.crypto.DefaultCryptoService
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.call.DefaultCallSignalingService
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver
import org.gallarel.android.sdk.internal.session.room.DefaultRoomService
import org.gallarel.android.sdk.internal.session.room.directory.DefaultRoomDirectoryService
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryMapper
import org.gallarel.android.sdk.internal.session.store.SessionStore
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncService
import org.gallarel.android.sdk.internal.session.sync.SyncResponseHandler
import org.gallarel.android.sdk.internal.session.user.DefaultUserService
import timber.log.Timber

/**
 * A session over one in-memory store, filled by its sync loop.
 */
internal class DefaultSession(
        context: Context,
        override val sessionParams: SessionParams,
        configuration: MatrixConfiguration,
        okHttpClient: OkHttpClient,
        private val paramsStore: SessionParamsStore
) : Session {

    override val myUserId: String = sessionParams.userId

    /**
     * A copy of the given client that adds an "Authorization: Bearer <token>" header to every
     * request; the lambda reads the token from sessionParams at each request, for callers that
     * need plain authenticated HTTP (getAuthenticatedOkHttpClient).
     */
    private val authenticatedClient: OkHttpClient = okHttpClient.newBuilder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer ${sessionParams.credentials.accessToken}")
                        .build())
            }
            .build()

    /**
     * SupervisorJob keeps one failed child, such as a failed profile fetch or logout, from
     * cancelling the scope and the other background work; the work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built from the unmodified okHttpClient; the access token is handed to MatrixHttp directly
     * instead of through the interceptor above.
     */
    internal val http = MatrixHttp(sessionParams.homeServerUrl, sessionParams.credentials.accessToken, okHttpClient)
    internal val store = SessionStore(myUserId)
    /**
     * Shared by the sync service, which feeds it, and the call service, which registers on it
     * below, so it must be created before both.
     */
    internal val syncResponseHandler = SyncResponseHandler(store)
    /**
     * One mapper, passed to the room service, so every room summary uses the same own user id and
     * display-name fallback.
     */
    private val summaryMapper = RoomSummaryMapper(myUserId, configuration.roomDisplayNameFallbackProvider)

    private val syncService = DefaultSyncService(http, store, syncResponseHandler)
    private val roomService = DefaultRoomService(context, store, http, scope, summaryMapper)
    private val roomDirectoryService = DefaultRoomDirectoryService(http)
    private val userService = DefaultUserService(store, http)
    private val cryptoService = DefaultCryptoService(context, myUserId, sessionParams.deviceId)
    private val contentUrlResolver = DefaultContentUrlResolver(sessionParams.homeServerUrl)
    /**
     * Registering as a timeline handler is what makes incoming m.call.* events from sync reach
     * this service.
     */
    private val callSignalingService = DefaultCallSignalingService(myUserId, sessionParams.deviceId, http, scope)
            .also { syncResponseHandler.addTimelineEventHandler(it) }

    /**
     * Volatile because open() and close() may be called from different threads; it only guards
     * against a second open() while already open.
     */
    @Volatile
    private var isOpen = false

    override fun open() {
        // A repeated open() is a no-op until close() resets the flag, after which open() fetches
        // the profile again.
        if (isOpen) return
        isOpen = true
        // The own profile, for userService().getUser(myUserId); fetched in the background.
        scope.launch {
            try {
                // Stored on the shared store so later user lookups for myUserId can be answered
                // from it; on failure it keeps its previous value and the error is only logged.
                store.ownProfile = userService.fetchProfile(myUserId)
            } catch (e: Throwable) {
                Timber.w(e, "Fetching the own profile failed")
            }
        }
    }

    override fun close() {
        // Only sync is stopped; the scope is not cancelled, so already launched background work
        // keeps running.
        syncService.stopSync()
        isOpen = false
    }

    override fun signOut() {
        // Sync stops first so no further sync writes come in after sign-out starts.
        close()
        // The saved params are cleared before the logout request is sent, so even if that request
        // fails the account is no longer stored locally.
        paramsStore.clear()
        scope.launch {
            try {
                // POST logout on the homeserver, authenticated with the token MatrixHttp got at
                // construction; errors are logged and never reach the caller.
                http.execute(http.request("POST", http.clientUrl("logout")))
            } catch (e: Throwable) {
                Timber.w(e, "Signing out on the homeserver failed")
            }
        }
    }

    override fun syncService(): SyncService = syncService

    override fun roomService(): RoomService = roomService

    override fun roomDirectoryService(): RoomDirectoryService = roomDirectoryService

    override fun userService(): UserService = userService

    override fun cryptoService(): CryptoService = cryptoService

    override fun contentUrlResolver(): ContentUrlResolver = contentUrlResolver

    override fun callSignalingService(): CallSignalingService = callSignalingService

    /**
     * Returns the interceptor client from above, not the one MatrixHttp uses.
     */
    override fun getAuthenticatedOkHttpClient(): OkHttpClient = authenticatedClient
}
