package org.gallarel.android.sdk.api.session.room.model

/**
 * A member's m.read receipt on an event.
 */
data class ReadReceipt(
        val roomMember: RoomMemberSummary,
        val originServerTs: Long
)
