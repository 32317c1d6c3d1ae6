package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An encrypted attachment ("file" in a message): where the ciphertext lies and how to decrypt and
 * check it. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class EncryptedFileInfo(
        @Json(name = "url")
        val url: String? = null
)
