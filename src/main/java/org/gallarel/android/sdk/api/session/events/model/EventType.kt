/*
 * Holds the event type strings as compile-time constants, so checks such as Event.isEncrypted
 * compare against the exact wire values.
 */
package org.gallarel.android.sdk.api.session.events.model

/**
 * Event types the library handles.
 */
object EventType {
    const val MESSAGE = "m.room.message"
    const val ENCRYPTED = "m.room.encrypted"
    const val STICKER = "m.sticker"
    const val STATE_ROOM_NAME = "m.room.name"
    const val STATE_ROOM_TOPIC = "m.room.topic"
    const val STATE_ROOM_AVATAR = "m.room.avatar"
    const val STATE_ROOM_MEMBER = "m.room.member"
    const val STATE_ROOM_CANONICAL_ALIAS = "m.room.canonical_alias"
    const val RECEIPT = "m.receipt"
    /**
     * The m.call.* types below carry the matching Call*Content classes.
     */
    const val CALL_INVITE = "m.call.invite"
    const val CALL_CANDIDATES = "m.call.candidates"
    const val CALL_ANSWER = "m.call.answer"
    const val CALL_SELECT_ANSWER = "m.call.select_answer"
    const val CALL_NEGOTIATE = "m.call.negotiate"
    const val CALL_REJECT = "m.call.reject"
    const val CALL_HANGUP = "m.call.hangup"
    const val CALL_ASSERTED_IDENTITY = "m.call.asserted_identity"
    /**
     * This namespaced name for asserted identity is kept beside the stable CALL_ASSERTED_IDENTITY
     * value.
     */
    const val CALL_ASSERTED_IDENTITY_PREFIX = "org.matrix.call.asserted_identity"
}
