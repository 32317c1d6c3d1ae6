package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json

/**
 * Content of a message whose msgtype has no class of its own: only its body is read.
 */
data class MessageDefaultContent(
        @Json(name = "msgtype") override val msgType: String,
        @Json(name = "body") override val body: String
) : MessageContent
