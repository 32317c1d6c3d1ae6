package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The content scanner's public key.
 */
@JsonClass(generateAdapter = true)
data class ServerPublicKeyResponse(
        @Json(name = "public_key")
        val publicKey: String?
)
