/*
 * Lists the msgtype strings. Text, emote and notice share MessageTextContent, while the media
 * types have their own content classes.
 */
package org.gallarel.android.sdk.api.session.room.model.message

/**
 * The msgtype values of m.room.message.
 */
object MessageType {
    const val MSGTYPE_TEXT = "m.text"
    const val MSGTYPE_EMOTE = "m.emote"
    const val MSGTYPE_NOTICE = "m.notice"
    const val MSGTYPE_IMAGE = "m.image"
    const val MSGTYPE_AUDIO = "m.audio"
    const val MSGTYPE_VIDEO = "m.video"
    const val MSGTYPE_FILE = "m.file"
}
