package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The content scanner's verdict on a file.
 */
@JsonClass(generateAdapter = true)
data class ScanResponse(
        @Json(name = "clean")
        val clean: Boolean,
        @Json(name = "info")
        val info: String?
)
