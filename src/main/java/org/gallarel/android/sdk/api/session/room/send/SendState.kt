package org.gallarel.android.sdk.api.session.room.send

/**
 * Where an event stands in being sent.
 */
enum class SendState {
    UNKNOWN,
    ENCRYPTING,
    SENDING,
    /** The homeserver accepted it. */
    SENT,
    /** It came back through sync (every event received from the homeserver is SYNCED). */
    SYNCED,
    /** Sending failed. */
    UNDELIVERED,
    FAILED_UNKNOWN_DEVICES;

    fun isSent(): Boolean = this == SENT || this == SYNCED
}
