/*
 * Maps m.image JSON and exposes its ImageInfo through MessageImageInfoContent, so attachments that
 * show as a picture share one info type.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo

/**
 * Content of an m.image message.
 */
data class MessageImageContent(
        @Json(name = "msgtype") override val msgType: String,
        @Json(name = "body") override val body: String,
        @Json(name = "info") override val info: ImageInfo? = null,
        @Json(name = "url") override val url: String? = null,
        @Json(name = "filename") override val filename: String? = null,
        @Json(name = "file") override val encryptedFileInfo: EncryptedFileInfo? = null
) : MessageImageInfoContent {
    override val mimeType: String?
        get() = info?.mimeType ?: "image/*"
}
