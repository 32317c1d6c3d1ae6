package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.room.model.message.MessageContent
import org.gallarel.android.sdk.internal.session.room.timeline.MessageContentMapper

/**
 * The content of an m.room.message (or m.sticker) event as a message class by its msgtype
 * (MessageTextContent, MessageImageContent, MessageVideoContent, MessageAudioContent,
 * MessageFileContent, else MessageDefaultContent); null for other event types or content
 * that cannot be read.
 */
fun TimelineEvent.getLastMessageContent(): MessageContent? = MessageContentMapper.toMessageContent(root)
