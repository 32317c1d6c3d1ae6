/*
 * Turns a room's stored data into the summary the UI shows. map gathers the room-level state
 * (empty state key) into a map keyed by event type and picks the display name. It takes heroes and
 * member counts from the sync summary when present, and otherwise from member state. The
 * name-building cases are handed to the fallback provider.
 */
package org.gallarel.android.sdk.internal.session.room.summary

import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.internal.session.store.RoomData
import org.gallarel.android.sdk.internal.session.store.toMemberSummary

/**
 * Builds a [RoomSummary] from what the store holds of a room. Called under the store's lock.
 *
 * The display name is m.room.name, else the canonical alias, else a name made from the heroes
 * (the sync summary's m.heroes, or else the other joined and invited members) by the
 * [RoomDisplayNameFallbackProvider]; an invite without a name gets getNameForRoomInvite().
 */
internal class RoomSummaryMapper(
        private val myUserId: String,
        private val fallbackProvider: RoomDisplayNameFallbackProvider
) {

    fun map(room: RoomData): RoomSummary {
        val isInvite = room.membership == Membership.INVITE
        val states: Map<String, Event> = if (isInvite) {
            // invite_state holds stripped state events; the room's own state wins where present.
            room.inviteState.filter { it.stateKey == "" }.associateBy { it.type.orEmpty() } +
                    room.state.values.filter { it.stateKey == "" }.associateBy { it.type.orEmpty() }
        } else {
            // Outside invites only the room's full state is used, and invite_state is ignored.
            // Only events with an empty state key are kept, so per-user state such as member
            // events never enters this map.
            room.state.values.filter { it.stateKey == "" }.associateBy { it.type.orEmpty() }
        }
        // A missing event, a missing key or a non-string value gives an empty string, which is why
        // the name checks below use isNotBlank rather than null.
        val name = states[EventType.STATE_ROOM_NAME]?.content?.get("name") as? String ?: ""
        val topic = states[EventType.STATE_ROOM_TOPIC]?.content?.get("topic") as? String ?: ""
        val avatarUrl = states[EventType.STATE_ROOM_AVATAR]?.content?.get("url") as? String ?: ""
        // A blank alias counts as absent, so it cannot win over the name built from the heroes.
        val alias = (states[EventType.STATE_ROOM_CANONICAL_ALIAS]?.content?.get("alias") as? String)
                ?.takeIf { it.isNotBlank() }
        // The own user is always added, so it never appears as a hero or among the left members
        // named for an empty room.
        val excluded = fallbackProvider.excludedUserIds(room.roomId).toSet() + myUserId
        val heroes = heroes(room, excluded)
        val members = room.members()
        // Server-sent counts win; counting member events is only the fallback, and it sees only
        // the members whose state the store holds.
        val joined = room.joinedMembersCount ?: members.count { it.membership == Membership.JOIN }
        val invited = room.invitedMembersCount ?: members.count { it.membership == Membership.INVITE }
        // The own member event carries is_direct, and for an invite it may exist only in
        // invite_state.
        val myMember = room.stateEvent(EventType.STATE_ROOM_MEMBER, myUserId)
                ?: room.inviteState.firstOrNull { it.type == EventType.STATE_ROOM_MEMBER && it.stateKey == myUserId }
        val isDirect = room.isDirect || (myMember?.content?.get("is_direct") as? Boolean) == true

        // Order matters: an explicit room name beats the alias, the alias beats the invite
        // placeholder, and that beats the name built from the heroes.
        val displayName = when {
            name.isNotBlank() -> name
            alias != null -> alias
            isInvite -> fallbackProvider.getNameForRoomInvite()
            else -> nameFromHeroes(room, heroes, joined + invited, isDirect, excluded)
        }
        return RoomSummary(
                roomId = room.roomId,
                displayName = displayName,
                name = name,
                topic = topic,
                avatarUrl = avatarUrl,
                joinedMembersCount = joined,
                otherMemberIds = heroes
        )
    }

    private fun heroes(room: RoomData, excluded: Set<String>): List<String> {
        val fromSummary = room.heroes.filter { it !in excluded }
        // When the sync summary lists heroes they are used even if all of them are excluded, which
        // gives an empty list instead of falling back to member state.
        if (room.heroes.isNotEmpty()) return fromSummary
        // Fallback heroes are only joined and invited members, in the order of the state map,
        // capped at MAX_HEROES.
        return room.members()
                .filter { (it.membership == Membership.JOIN || it.membership == Membership.INVITE) && it.userId !in excluded }
                .map { it.userId }
                .take(MAX_HEROES)
    }

    private fun nameFromHeroes(room: RoomData, heroes: List<String>, memberCount: Int, isDirect: Boolean, excluded: Set<String>): String {
        val names = heroes.map { memberName(room, it) }
        // Everyone but the own user, as far as the counts tell.
        val others = maxOf(names.size, memberCount - 1)
        return when {
            // With no heroes the name comes from members who left, with the own user and excluded
            // users left out.
            names.isEmpty() -> {
                val left = room.stateEvents(EventType.STATE_ROOM_MEMBER)
                        .mapNotNull { it.toMemberSummary() }
                        .filter { it.membership == Membership.LEAVE && it.userId !in excluded }
                        .map { it.displayName ?: it.userId }
                fallbackProvider.getNameForEmptyRoom(isDirect, left)
            }
            // Example: three names and memberCount 8 give others 7, so the provider gets three
            // names and 4 more. When there are at most four others, the exact-count cases below
            // apply.
            names.size >= 3 && others > 4 -> fallbackProvider.getNameFor4membersAndMore(names[0], names[1], names[2], others - 3)
            names.size == 1 -> fallbackProvider.getNameFor1member(names[0])
            names.size == 2 -> fallbackProvider.getNameFor2members(names[0], names[1])
            names.size == 3 -> fallbackProvider.getNameFor3members(names[0], names[1], names[2])
            else -> fallbackProvider.getNameFor4members(names[0], names[1], names[2], names[3])
        }
    }

    /** The member's display name from its member event, else the user id. */
    private fun memberName(room: RoomData, userId: String): String =
            room.member(userId)?.displayName ?: userId

    companion object {
        private const val MAX_HEROES = 5
    }
}
