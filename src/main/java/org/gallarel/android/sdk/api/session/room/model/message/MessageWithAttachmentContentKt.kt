@file:JvmName("MessageWithAttachmentContentKt")

package org.gallarel.android.sdk.api.session.room.model.message

/**
 * The encrypted file's url wins over the plain url. Returns null only when both are null.
 */
fun MessageWithAttachmentContent.getFileUrl(): String? {
    val encryptedUrl = encryptedFileInfo?.url
    return if (encryptedUrl != null) {
        encryptedUrl
    } else {
        url
    }
}

/**
 * For a MessageFileContent, a non-null result from its getFileName() is used before these
 * fallbacks.
 */
fun MessageWithAttachmentContent.getFileName(): String? {
    return (this as? MessageFileContent)?.getFileName()
            // then try to get filename field, if null try to return the body field
            ?: filename ?: body
}

/**
 * Gets the caption of the attachment.
 * @return the body if a filename is set and differs from it, null otherwise.
 */
fun MessageWithAttachmentContent.getCaption(): String? {
    // With filename "clip.mp4" and body "Holiday", this returns "Holiday". With body "clip.mp4",
    // it returns null.
    return body.takeIf { filename != null && filename != body }
}
