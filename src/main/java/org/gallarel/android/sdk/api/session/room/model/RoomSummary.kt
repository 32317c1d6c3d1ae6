package org.gallarel.android.sdk.api.session.room.model

/**
 * What the room list shows of a room, computed from its state and sync summary.
 */
data class RoomSummary(
        val roomId: String,
        /** m.room.name, else the canonical alias, else a name made from the heroes. */
        val displayName: String = "",
        /** m.room.name, or "". */
        val name: String = "",
        val topic: String = "",
        val avatarUrl: String = "",
        val joinedMembersCount: Int? = 0,
        /** The heroes: other members the summary names (own user excluded). */
        val otherMemberIds: List<String> = emptyList()
)
