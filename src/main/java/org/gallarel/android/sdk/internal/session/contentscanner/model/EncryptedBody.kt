package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A request body encrypted for the content scanner's public key.
 */
@JsonClass(generateAdapter = true)
data class EncryptedBody(
        @Json(name = "ciphertext")
        val cipherText: String,
        @Json(name = "mac")
        val mac: String,
        @Json(name = "ephemeral")
        val ephemeral: String
)
