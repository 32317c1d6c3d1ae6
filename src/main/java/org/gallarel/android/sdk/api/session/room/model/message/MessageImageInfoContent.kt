package org.gallarel.android.sdk.api.session.room.model.message

/**
 * An attachment message that shows as a picture, described by its [ImageInfo].
 */
interface MessageImageInfoContent : MessageWithAttachmentContent {
    val info: ImageInfo?
}
