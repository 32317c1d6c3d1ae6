package org.gallarel.android.sdk.api.crypto

/**
 * Crypto settings.
 * @param enableEncryptionForInvitedMembers whether invited (not yet joined) members count as room members for encryption.
 */
data class MXCryptoConfig(
        val enableEncryptionForInvitedMembers: Boolean = true
)
