package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo

/**
 * Body of a content scanner download or scan request for an encrypted file, given in clear or
 * itself encrypted for the scanner.
 */
@JsonClass(generateAdapter = true)
data class DownloadBody(
        @Json(name = "file")
        val file: EncryptedFileInfo? = null,
        @Json(name = "encrypted_body")
        val encryptedBody: EncryptedBody? = null
)
