package org.gallarel.android.sdk.api.session.content

import android.net.Uri

/**
 * A local content to send as a media message.
 */
data class ContentAttachmentData(
        /** Size in bytes; 0 when unknown (then it is measured when the content is read). */
        val size: Long = 0,
        val name: String? = null,
        val queryUri: Uri,
        val mimeType: String?,
        val type: Type
) {
    enum class Type {
        FILE,
        IMAGE,
        AUDIO,
        VIDEO
    }
}
