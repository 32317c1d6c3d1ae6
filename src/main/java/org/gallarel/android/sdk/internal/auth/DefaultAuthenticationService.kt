/*
 * Logs in with a password, stores the resulting credentials and hands out one cached session
 * object per user and device. directAuthentication builds the login body, sends it through a
 * token-less MatrixHttp, parses the reply as Credentials, saves them in SessionParamsStore and
 * then goes through sessionFor. getLastAuthenticatedSession goes through sessionFor as well, so a
 * restored session and a fresh login for the same user and device give the same object. The call
 * in flight is kept in pendingLogin so that cancelPendingLoginOrRegistration can cancel it from
 * another coroutine.
 */
package org.gallarel.android.sdk.internal.auth

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.api.auth.AuthenticationService
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.DefaultSession

/**
 * Password login against the homeserver; the credentials are stored so that the session is found
 * again after a restart. One session object per stored user and device.
 */
internal class DefaultAuthenticationService(
        private val context: Context,
        private val configuration: MatrixConfiguration
) : AuthenticationService {

    /**
     * One client for the login request and for every DefaultSession created in sessionFor.
     */
    private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            // Above the sync's 30 s server-side timeout.
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    private val store = SessionParamsStore(context)
    /**
     * Keyed by "userId|deviceId" and only touched inside synchronized(sessions).
     */
    private val sessions = HashMap<String, DefaultSession>()

    /**
     * Volatile so that a cancel on another thread sees the call that execute's onCall stored just
     * before the request started.
     */
    @Volatile
    private var pendingLogin: Call? = null

    /**
     * Also false when stored JSON exists but cannot be parsed, because getLast returns null then.
     */
    override fun hasAuthenticatedSessions(): Boolean = store.getLast() != null

    override fun getLastAuthenticatedSession(): Session? = store.getLast()?.let { sessionFor(it) }

    override suspend fun directAuthentication(
            homeServerConnectionConfig: HomeServerConnectionConfig,
            matrixId: String,
            password: String,
            initialDeviceName: String,
            deviceId: String?
    ): Session {
        // A null access token means the login request carries no Authorization header.
        val http = MatrixHttp(homeServerConnectionConfig.homeServerUrlBase, null, okHttpClient)
        val body = HashMap<String, Any>().apply {
            put("type", "m.login.password")
            put("identifier", mapOf("type" to "m.id.user", "user" to matrixId))
            put("password", password)
            put("initial_device_display_name", initialDeviceName)
            // The "device_id" key is left out entirely when no device id is given.
            deviceId?.let { put("device_id", it) }
        }
        // The finally block clears pendingLogin on success, on failure and on cancellation, so a
        // later cancel never reaches a finished call.
        val json = try {
            http.execute(http.request("POST", http.clientUrl("login"), body)) { pendingLogin = it }
        } finally {
            pendingLogin = null
        }
        // A body of JSON null parses to null and becomes an error here, so nothing is saved.
        val credentials = MoshiProvider.moshi.adapter(Credentials::class.java).fromJson(json)
                ?: throw IllegalStateException("Empty login response")
        val params = SessionParams(credentials, homeServerConnectionConfig)
        // Saving before the session is built makes this login the store's last session,
        // overwriting the previous one.
        store.save(params)
        return sessionFor(params)
    }

    override suspend fun cancelPendingLoginOrRegistration() {
        // Cancelling the OkHttp call makes execute fail with Failure.NetworkConnection inside the
        // waiting directAuthentication.
        pendingLogin?.cancel()
        pendingLogin = null
    }

    private fun sessionFor(params: SessionParams): Session = synchronized(sessions) {
        sessions.getOrPut("${params.userId}|${params.deviceId}") {
            DefaultSession(context, params, configuration, okHttpClient, store)
        }
    }
}
