package org.gallarel.android.sdk.api.session.room.members

import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary

/**
 * The members of a room, from its m.room.member state.
 */
interface MembershipService {
    fun getRoomMembers(queryParams: RoomMemberQueryParams): List<RoomMemberSummary>
}
