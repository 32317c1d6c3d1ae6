package org.gallarel.android.sdk.api.auth

import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.session.Session

/**
 * Signs in and gives back stored sessions.
 */
interface AuthenticationService {
    /** True when the credentials of a session are stored. */
    fun hasAuthenticatedSessions(): Boolean

    /** The most recently stored session, not yet opened, or null. */
    fun getLastAuthenticatedSession(): Session?

    /**
     * Password login (m.login.password with an m.id.user identifier). The session's credentials are
     * stored before it is returned. Throws a Failure when the homeserver refuses.
     */
    suspend fun directAuthentication(
            homeServerConnectionConfig: HomeServerConnectionConfig,
            matrixId: String,
            password: String,
            initialDeviceName: String,
            deviceId: String? = null
    ): Session

    /** Cancels a login still in flight; does nothing when none is. */
    suspend fun cancelPendingLoginOrRegistration()
}
