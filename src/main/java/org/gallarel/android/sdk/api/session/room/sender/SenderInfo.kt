package org.gallarel.android.sdk.api.session.room.sender

/**
 * The sender of an event, from the room's member state.
 */
data class SenderInfo(
        val userId: String,
        /** The member's display name, or null when it has none. */
        val displayName: String?,
        val avatarUrl: String? = null
)
