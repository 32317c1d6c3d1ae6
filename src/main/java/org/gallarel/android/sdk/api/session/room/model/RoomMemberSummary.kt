package org.gallarel.android.sdk.api.session.room.model

/**
 * A member of a room, from its m.room.member state event.
 */
data class RoomMemberSummary(
        val membership: Membership,
        val userId: String,
        val displayName: String? = null,
        val avatarUrl: String? = null
)
