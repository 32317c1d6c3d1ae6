package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.session.room.model.Membership

/**
 * Which room summaries to list.
 */
data class RoomSummaryQueryParams(
        val memberships: List<Membership>
) {
    class Builder {
        /** Defaults to every membership. */
        var memberships: List<Membership> = Membership.all()

        fun build() = RoomSummaryQueryParams(memberships = memberships)
    }
}

/**
 * Builds [RoomSummaryQueryParams], e.g. `roomSummaryQueryParams { memberships = listOf(Membership.JOIN) }`.
 */
fun roomSummaryQueryParams(init: (RoomSummaryQueryParams.Builder.() -> Unit) = {}): RoomSummaryQueryParams {
    return RoomSummaryQueryParams.Builder().apply(init).build()
}
