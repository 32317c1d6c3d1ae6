/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as produced by
 * toBase64NoPadding.
 */
package org.gallarel.android.sdk.internal.session.identity

import org.gallarel.android.sdk.api.util.toBase64NoPadding
import java.security.MessageDigest
import javax.inject.Inject

internal class Sha256Converter @Inject constructor() {

    private val sha256 by lazy {
        MessageDigest.getInstance("SHA-256")
    }

    fun convertToSha256(str: String): String {
        // digest() resets the shared instance after finishing, so each call starts from a fresh
        // state.
        return sha256.digest(str.toByteArray()).toBase64NoPadding()
    }
}
