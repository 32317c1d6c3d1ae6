/*
 * Lists a room's members from the member state held in the session store, keeping only those whose
 * membership is among the requested ones; the read runs under the store's lock.
 */
package org.gallarel.android.sdk.internal.session.room.members

import org.gallarel.android.sdk.api.session.room.members.MembershipService
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.internal.session.store.SessionStore

/**
 * The room's members, from the m.room.member state events the store holds.
 */
internal class DefaultMembershipService(
        private val roomId: String,
        private val store: SessionStore
) : MembershipService {

    /**
     * An unknown room gives an empty list, because readRoom returns null when the store has no
     * such room.
     */
    override fun getRoomMembers(queryParams: RoomMemberQueryParams): List<RoomMemberSummary> =
            store.readRoom(roomId) { room -> room.members().filter { it.membership in queryParams.memberships } }.orEmpty()
}
