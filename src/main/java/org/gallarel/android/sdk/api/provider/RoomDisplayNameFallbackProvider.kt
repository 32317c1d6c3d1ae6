package org.gallarel.android.sdk.api.provider

/**
 * Names a room that has neither an m.room.name nor a canonical alias, from the names of its heroes
 * (the other members the homeserver picks for the room summary).
 */
interface RoomDisplayNameFallbackProvider {
    /** User ids never used as heroes of this room, besides the own user. */
    fun excludedUserIds(roomId: String): List<String>
    fun getNameForRoomInvite(): String
    fun getNameForEmptyRoom(isDirect: Boolean, leftMemberNames: List<String>): String
    fun getNameFor1member(name: String): String
    fun getNameFor2members(name1: String, name2: String): String
    fun getNameFor3members(name1: String, name2: String, name3: String): String
    fun getNameFor4members(name1: String, name2: String, name3: String, name4: String): String
    fun getNameFor4membersAndMore(name1: String, name2: String, name3: String, remainingCount: Int): String
}
