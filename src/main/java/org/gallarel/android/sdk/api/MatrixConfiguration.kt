package org.gallarel.android.sdk.api

import org.gallarel.android.sdk.api.crypto.MXCryptoConfig
import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider

/**
 * Settings the application gives the library once, when it builds [Matrix].
 */
data class MatrixConfiguration(
        val applicationFlavor: String = "Default",
        val cryptoConfig: MXCryptoConfig = MXCryptoConfig(),
        val defaultHomeServerUrl: String = "https://matrix.example",
        /** Names rooms that have neither a name nor a canonical alias. */
        val roomDisplayNameFallbackProvider: RoomDisplayNameFallbackProvider
)
