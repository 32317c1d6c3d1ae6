package org.gallarel.android.sdk.api.session.room.timeline

/**
 * @param initialSize how many of the newest events the first snapshot holds (at most).
 * @param buildReadReceipts whether events carry their read receipts.
 */
data class TimelineSettings(
        val initialSize: Int,
        val buildReadReceipts: Boolean = true
)
