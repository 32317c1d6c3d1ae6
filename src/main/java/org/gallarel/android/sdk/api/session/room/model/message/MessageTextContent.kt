package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json

/**
 * Content of an m.text, m.notice or m.emote message.
 */
data class MessageTextContent(
        @Json(name = "msgtype") override val msgType: String,
        @Json(name = "body") override val body: String
) : MessageContent
