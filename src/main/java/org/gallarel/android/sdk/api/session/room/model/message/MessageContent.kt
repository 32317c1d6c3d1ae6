package org.gallarel.android.sdk.api.session.room.model.message

import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent

/**
 * The content of an m.room.message event: its msgtype and body, plus the relation and the
 * replacement content that an edit carries.
 */
interface MessageContent {
    val msgType: String
    val body: String
    val relatesTo: RelationDefaultContent?
    val newContent: Map<String, Any>?
}
