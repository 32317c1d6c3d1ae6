/*
 * Applies init to a new Builder and returns what it builds.
 */
package org.gallarel.android.sdk.api.session.room.members

fun roomMemberQueryParams(init: RoomMemberQueryParams.Builder.() -> Unit = {}): RoomMemberQueryParams {
    return RoomMemberQueryParams.Builder().apply(init).build()
}
