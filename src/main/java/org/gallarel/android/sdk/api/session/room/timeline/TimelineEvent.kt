package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.ReadReceipt
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo

/**
 * An event of a timeline with what the room knows about it: its sender and read receipts.
 */
data class TimelineEvent(
        val root: Event,
        /** The event id, or the local echo's id while it is being sent. */
        val eventId: String,
        val senderInfo: SenderInfo,
        /** Other members' m.read receipts on this event. */
        val readReceipts: List<ReadReceipt> = emptyList()
) {
    fun isEncrypted(): Boolean = root.isEncrypted()
}
