/*
 * Keeps device trust levels and the trust of the own master key in one SharedPreferences file per
 * user and device. setDeviceVerification packs a DeviceTrustLevel into a two-character string and
 * getDeviceTrustLevel unpacks it. The cross-signing object reads and writes the same preferences.
 */
package org.gallarel.android.sdk.internal.crypto

import android.content.Context
import android.content.SharedPreferences
import org.gallarel.android.sdk.api.session.crypto.CryptoService
import org.gallarel.android.sdk.api.session.crypto.crosssigning.CrossSigningService
import org.gallarel.android.sdk.api.session.crypto.crosssigning.DeviceTrustLevel

/**
 * Device trust and the own cross-signing state, kept in the session's crypto store (a
 * SharedPreferences file per user and device). This library does no end-to-end encryption and
 * creates no cross-signing keys, so no private key is ever held unless one was stored before.
 */
internal class DefaultCryptoService(
        context: Context,
        userId: String,
        deviceId: String
) : CryptoService {

    private val prefs: SharedPreferences = context.getSharedPreferences(storeName(userId, deviceId), Context.MODE_PRIVATE)

    private val crossSigningService = object : CrossSigningService {
        // True only when each of the three private-key entries exists and is non-empty; no method
        // of this class writes them.
        override fun allPrivateKeysKnown(): Boolean =
                PRIVATE_KEYS.all { !prefs.getString(it, null).isNullOrEmpty() }

        override fun markMyMasterKeyAsTrusted() {
            // apply updates the in-memory preferences at once, so isMyMasterKeyTrusted sees true
            // right away while the disk write happens later.
            prefs.edit().putBoolean(KEY_MASTER_TRUSTED, true).apply()
        }

        override fun isMyMasterKeyTrusted(): Boolean = prefs.getBoolean(KEY_MASTER_TRUSTED, false)
    }

    override fun setDeviceVerification(trustLevel: DeviceTrustLevel, userId: String, deviceId: String) {
        // The first character is cross-signing and the second is local verification: (true, null)
        // gives "1-" and (false, false) gives "00".
        val local = when (trustLevel.locallyVerified) {
            true -> "1"
            false -> "0"
            null -> "-"
        }
        prefs.edit().putString(trustKey(userId, deviceId), "${if (trustLevel.crossSigningVerified) "1" else "0"}$local").apply()
    }

    override fun getDeviceTrustLevel(userId: String, deviceId: String): DeviceTrustLevel? {
        val value = prefs.getString(trustKey(userId, deviceId), null) ?: return null
        // Characters are read by position and a missing one counts as not '1': "1-" gives (true,
        // null) and "" gives (false, null).
        return DeviceTrustLevel(
                crossSigningVerified = value.getOrNull(0) == '1',
                locallyVerified = when (value.getOrNull(1)) {
                    '1' -> true
                    '0' -> false
                    else -> null
                }
        )
    }

    override fun crossSigningService(): CrossSigningService = crossSigningService

    companion object {
        private const val KEY_MASTER_TRUSTED = "cross_signing.master.trusted"
        private val PRIVATE_KEYS = listOf("cross_signing.master.private", "cross_signing.self_signing.private", "cross_signing.user_signing.private")

        /**
         * Each user and device gets its own entry in this session's file.
         */
        private fun trustKey(userId: String, deviceId: String) = "device_trust|$userId|$deviceId"

        fun storeName(userId: String, deviceId: String) =
                "org.gallarel.android.sdk.crypto." + "$userId|$deviceId".replace(Regex("[^A-Za-z0-9._-]"), "_")
    }
}
