/*
 * Holds the app's one logged-in session. restoreIfNeeded reopens the last stored session, login
 * authenticates with a username and password, and logout signs out and clears the session. Restore
 * and login both open the session, start syncing and then pass it to autoTrustDevice. That method
 * works in the background on the injected coroutine scope and marks this device as locally
 * verified. The session field is the state shared with callers, and it is reset to null when a
 * restore fails or when logout runs.
 */
package im.vector.tv.session

import android.content.SharedPreferences
import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.auth.AuthenticationService
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.crypto.crosssigning.DeviceTrustLevel
import timber.log.Timber

@Singleton
class TvSessionManager @Inject constructor(
    private val authenticationService: AuthenticationService,
    private val coroutineScope: CoroutineScope,
    private val prefs: SharedPreferences,
) {
    /**
     * Only this class assigns it. Null means no session is open, and MainTvActivity uses it to
     * decide whether to continue.
     */
    var session: Session? = null
        private set

    val isLoggedIn: Boolean get() = session != null

    fun restoreIfNeeded() {
        // The early return keeps an already open session from being reopened or replaced.
        if (session != null) return
        if (!authenticationService.hasAuthenticatedSessions()) return
        try {
            // If opening or syncing throws, the catch resets session to null, so isLoggedIn does
            // not report a half-started session.
            session = authenticationService.getLastAuthenticatedSession()
            session?.open()
            session?.syncService()?.startSync(true)
            autoTrustDevice(session!!)
        } catch (e: Exception) {
            Timber.e(e, "Failed to restore session")
            session = null
        }
    }

    /**
     * Errors come back as a Result instead of being thrown, and catching Throwable turns any
     * failure from authentication, open or startSync into Result.failure.
     */
    suspend fun login(username: String, password: String): Result<Session> {
        return try {
            val config = HomeServerConnectionConfig.Builder()
                .withHomeServerUri(Uri.parse("https://matrix.example"))
                .build()
            val newSession = authenticationService.directAuthentication(
                config,
                username,
                password,
                "Example Player",
            )
            newSession.open()
            newSession.syncService().startSync(true)
            // The field is assigned only after open and startSync succeed, so a failed login
            // leaves any earlier value untouched.
            session = newSession
            autoTrustDevice(newSession)
            Result.success(newSession)
        } catch (e: Throwable) {
            Timber.e(e, "Login failed")
            Result.failure(e)
        }
    }

    /**
     * The work is launched on the injected scope, so callers return at once, and failures here are
     * only logged.
     */
    private fun autoTrustDevice(session: Session) {
        coroutineScope.launch {
            try {
                // Short pause before touching crypto
                delay(3000)
                val deviceId = session.sessionParams.deviceId
                val userId = session.myUserId
                // Trust own device
                session.cryptoService().setDeviceVerification(
                    DeviceTrustLevel(crossSigningVerified = false, locallyVerified = true),
                    userId,
                    deviceId
                )
                // Trust master cross-signing key only when its private keys are held locally
                val crossSigningService = session.cryptoService().crossSigningService()
                if (crossSigningService.allPrivateKeysKnown()) {
                    crossSigningService.markMyMasterKeyAsTrusted()
                } else {
                    Timber.i("Master cross-signing key left untrusted until verified")
                }
                Timber.i("TV device auto-trusted: $deviceId")
            } catch (e: Exception) {
                Timber.e(e, "Failed to auto-trust TV device")
            }
        }
    }

    /**
     * Each step has its own try block, so a throwing signOut still lets the pending login be
     * cancelled and the field be cleared. runBlocking blocks the calling thread until the cancel
     * call finishes.
     */
    fun logout() {
        try {
            session?.signOut()
        } catch (_: Exception) {}
        try {
            runBlocking { authenticationService.cancelPendingLoginOrRegistration() }
        } catch (_: Exception) {}
        session = null
    }
}
