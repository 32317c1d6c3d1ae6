package org.gallarel.android.sdk.api.session.room.members

import org.gallarel.android.sdk.api.session.room.model.Membership

/**
 * Which members of a room to list (built with [roomMemberQueryParams]).
 */
data class RoomMemberQueryParams(
        val memberships: List<Membership>
) {
    class Builder {
        /** Defaults to every membership. */
        var memberships: List<Membership> = Membership.all()

        fun build() = RoomMemberQueryParams(memberships = memberships)
    }
}
