/*
 * Parses the content of a message or sticker event into the message content class that its msgtype
 * selects. It uses the clear type and content, so an event that has been decrypted is read by its
 * decrypted payload. It returns null for other event types, for missing content, and for content
 * that fails to parse.
 */
package org.gallarel.android.sdk.internal.session.room.timeline

import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.message.MessageAudioContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageDefaultContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageFileContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageImageContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageTextContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageType
import org.gallarel.android.sdk.api.session.room.model.message.MessageVideoContent
import org.gallarel.android.sdk.internal.di.MoshiProvider

/**
 * Reads an m.room.message (or m.sticker) content into its message class by msgtype.
 */
internal object MessageContentMapper {

    fun toMessageContent(event: Event): MessageContent? {
        val type = event.getClearType()
        if (type != EventType.MESSAGE && type != EventType.STICKER) return null
        val content = event.getClearContent() ?: return null
        // A sticker without a msgtype is read as an image, while any other message without a
        // string msgtype gives null.
        val msgType = content["msgtype"] as? String ?: if (type == EventType.STICKER) MessageType.MSGTYPE_IMAGE else return null
        // The inferred msgtype is added to the map passed to the adapter, so the parsed object
        // carries it too.
        val normalized = if (content["msgtype"] == null) content + ("msgtype" to msgType) else content
        // An unknown msgtype still parses, into the default content class.
        val cls: Class<out MessageContent> = when (msgType) {
            MessageType.MSGTYPE_TEXT, MessageType.MSGTYPE_NOTICE, MessageType.MSGTYPE_EMOTE -> MessageTextContent::class.java
            MessageType.MSGTYPE_IMAGE -> MessageImageContent::class.java
            MessageType.MSGTYPE_VIDEO -> MessageVideoContent::class.java
            MessageType.MSGTYPE_AUDIO -> MessageAudioContent::class.java
            MessageType.MSGTYPE_FILE -> MessageFileContent::class.java
            else -> MessageDefaultContent::class.java
        }
        // Any adapter failure, such as a missing required field, gives null instead of throwing.
        return runCatching { MoshiProvider.moshi.adapter(cls).fromJsonValue(normalized) }.getOrNull()
    }
}
