package org.gallarel.android.sdk.api.session.crypto.crosssigning

/**
 * How far a device is trusted: through cross-signing, or verified on this device.
 */
data class DeviceTrustLevel(
        val crossSigningVerified: Boolean,
        val locallyVerified: Boolean?
)
