/*
 * Message content that carries an attachment, exposing its MIME type, url, filename and optional
 * encryption details.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo

interface MessageWithAttachmentContent : MessageContent {

    val mimeType: String?

    val url: String?

    val filename: String?

    val encryptedFileInfo: EncryptedFileInfo?
}
