/*
 * Maps m.audio JSON onto the shared attachment interface. The url and file fields are both
 * nullable, so readers check each.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo

/**
 * Content of an m.audio message.
 */
data class MessageAudioContent(
        @Json(name = "msgtype") override val msgType: String,
        @Json(name = "body") override val body: String,
        @Json(name = "info") val audioInfo: AudioInfo? = null,
        @Json(name = "url") override val url: String? = null,
        @Json(name = "filename") override val filename: String? = null,
        @Json(name = "file") override val encryptedFileInfo: EncryptedFileInfo? = null
) : MessageWithAttachmentContent {
    /**
     * The interface's mimeType is read from the nested info object, so it is null when info or its
     * mimetype is missing.
     */
    override val mimeType: String?
        get() = audioInfo?.mimeType
}
