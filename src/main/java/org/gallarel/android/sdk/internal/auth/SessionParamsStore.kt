/*
 * Keeps a single stored session as JSON under one key. save overwrites that key, getLast rebuilds
 * SessionParams from it and clear removes it. Only the credentials and the home server URL are
 * kept, so a restored HomeServerConnectionConfig is built from the URL alone.
 */
package org.gallarel.android.sdk.internal.auth

import android.content.Context
import android.net.Uri
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.internal.di.MoshiProvider

/**
 * The stored sessions' credentials, in the app's private SharedPreferences
 * "org.gallarel.android.sdk.sessions": the last one saved is the last authenticated session.
 */
internal class SessionParamsStore(context: Context) {

    /**
     * The JSON form written to the preferences; the URL is kept as text and read back with
     * Uri.parse.
     */
    internal data class StoredSession(
            val credentials: Credentials,
            val homeServerUrl: String
    )

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val adapter = MoshiProvider.moshi.adapter(StoredSession::class.java)

    fun getLast(): SessionParams? {
        val json = prefs.getString(KEY_LAST, null) ?: return null
        /**
         * JSON that cannot be read counts as no stored session instead of throwing.
         */
        val stored = runCatching { adapter.fromJson(json) }.getOrNull() ?: return null
        return SessionParams(stored.credentials, HomeServerConnectionConfig(Uri.parse(stored.homeServerUrl)))
    }

    fun save(params: SessionParams) {
        val json = adapter.toJson(StoredSession(params.credentials, params.homeServerUrl))
        // commit writes synchronously, so the session is on disk before save returns.
        prefs.edit().putString(KEY_LAST, json).commit()
    }

    fun clear() {
        prefs.edit().remove(KEY_LAST).commit()
    }

    companion object {
        const val PREFS_NAME = "org.gallarel.android.sdk.sessions"
        private const val KEY_LAST = "last_session"
    }
}
