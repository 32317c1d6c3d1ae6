package org.gallarel.android.sdk.api.session.room.model.message

/**
 * The content of an m.room.message event: its msgtype and body.
 */
interface MessageContent {
    val msgType: String
    val body: String
}
