/*
 * Maps m.video JSON with a generated Moshi adapter, while the nested EncryptedFileInfo is read by
 * reflection. Besides the attachment fields it keeps m.relates_to, and m.new_content as an untyped
 * map holding the replacement content of an edit.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent

/**
 * Content of an m.video message. The mime type comes from the video info.
 */
@JsonClass(generateAdapter = true)
data class MessageVideoContent(
        @Json(name = "msgtype")
        override val msgType: String,
        @Json(name = "body")
        override val body: String,
        @Json(name = "info")
        val videoInfo: VideoInfo? = null,
        @Json(name = "url")
        override val url: String? = null,
        @Json(name = "filename")
        override val filename: String? = null,
        @Json(name = "m.relates_to")
        val relatesTo: RelationDefaultContent? = null,
        @Json(name = "m.new_content")
        val newContent: Map<String, Any>? = null,
        @Json(name = "file")
        override val encryptedFileInfo: EncryptedFileInfo? = null
) : MessageWithAttachmentContent {

    /**
     * Null when videoInfo or its mimetype is missing; unlike MessageImageContent, no fallback type
     * applies.
     */
    override val mimeType: String?
        get() = videoInfo?.mimeType
}
