package org.gallarel.android.sdk.api.session.crypto.crosssigning

/**
 * The own cross-signing keys as the session's store holds them.
 */
interface CrossSigningService {
    /** True when the private master, self-signing and user-signing keys are all held locally. */
    fun allPrivateKeysKnown(): Boolean

    /** Marks the own master key as trusted in the session's store. */
    fun markMyMasterKeyAsTrusted()

    /** True once the own master key was marked trusted. */
    fun isMyMasterKeyTrusted(): Boolean
}
