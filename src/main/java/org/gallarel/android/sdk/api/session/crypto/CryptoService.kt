package org.gallarel.android.sdk.api.session.crypto

import org.gallarel.android.sdk.api.session.crypto.crosssigning.CrossSigningService
import org.gallarel.android.sdk.api.session.crypto.crosssigning.DeviceTrustLevel

/**
 * Device trust of the session, kept in the session's own store.
 */
interface CryptoService {
    /** Records how far the device [deviceId] of [userId] is trusted. */
    fun setDeviceVerification(trustLevel: DeviceTrustLevel, userId: String, deviceId: String)

    /** The recorded trust of a device, or null when none was recorded. */
    fun getDeviceTrustLevel(userId: String, deviceId: String): DeviceTrustLevel?

    fun crossSigningService(): CrossSigningService
}
