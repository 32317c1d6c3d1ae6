/*
 * Gives the Matrix SDK fallback room names built by joining member names with commas; no user IDs
 * are excluded, and empty rooms and invites get fixed English labels.
 */
package im.vector.tv.di

import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider

class TvRoomDisplayNameFallbackProvider : RoomDisplayNameFallbackProvider {
    override fun excludedUserIds(roomId: String): List<String> = emptyList()
    override fun getNameFor1member(name: String) = name
    override fun getNameFor2members(name1: String, name2: String) = "$name1, $name2"
    override fun getNameFor3members(name1: String, name2: String, name3: String) = "$name1, $name2, $name3"
    override fun getNameFor4members(name1: String, name2: String, name3: String, name4: String) = "$name1, $name2, $name3, $name4"
    /**
     * Past four members, three names are shown and the rest counted, e.g. Ann, Bob, Cy and 5
     * others.
     */
    override fun getNameFor4membersAndMore(name1: String, name2: String, name3: String, remainingCount: Int) = "$name1, $name2, $name3 and $remainingCount others"
    override fun getNameForEmptyRoom(isDirect: Boolean, leftMemberNames: List<String>) = "Empty room"
    override fun getNameForRoomInvite() = "Room invite"
}
