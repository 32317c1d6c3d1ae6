package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json

/**
 * The "info" of an m.file message.
 */
data class FileInfo(
        @Json(name = "mimetype") val mimeType: String? = null
)

/**
 * The "info" of an m.audio message.
 */
data class AudioInfo(
        @Json(name = "mimetype") val mimeType: String? = null
)
