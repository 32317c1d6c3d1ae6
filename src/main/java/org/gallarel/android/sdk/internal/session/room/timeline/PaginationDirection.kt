package org.gallarel.android.sdk.internal.session.room.timeline

/**
 * Direction of a rooms/{roomId}/messages request; [value] is its "dir" parameter.
 */
internal enum class PaginationDirection(val value: String) {
    FORWARDS("f"),
    BACKWARDS("b")
}
