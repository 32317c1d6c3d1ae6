/*
 * Pairs a session's credentials with its homeserver connection settings and exposes the ids and
 * URL read from them.
 */
package org.gallarel.android.sdk.api.auth.data

/**
 * The parameters a session runs with.
 */
data class SessionParams(
        val credentials: Credentials,
        val homeServerConnectionConfig: HomeServerConnectionConfig
) {
    val userId: String get() = credentials.userId
    val deviceId: String get() = credentials.deviceId
    /**
     * Read through on each access, never cached.
     */
    val homeServerUrl: String get() = homeServerConnectionConfig.homeServerUrlBase
}
