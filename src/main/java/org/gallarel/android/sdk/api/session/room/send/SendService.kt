package org.gallarel.android.sdk.api.session.room.send

import org.gallarel.android.sdk.api.session.content.ContentAttachmentData
import org.gallarel.android.sdk.api.util.Cancelable

/**
 * Sends messages to a room. Each message shows at once as a local echo in the room's timeline.
 */
interface SendService {
    /** Sends an m.text message. */
    fun sendTextMessage(text: CharSequence): Cancelable

    /**
     * Uploads the attachment's content to the media repository and sends it as m.image, m.video,
     * m.audio or m.file to each of [roomIds].
     */
    fun sendMedia(attachment: ContentAttachmentData, compressBeforeSending: Boolean, roomIds: Set<String>): Cancelable
}
