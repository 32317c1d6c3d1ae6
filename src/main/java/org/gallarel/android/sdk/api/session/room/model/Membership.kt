package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json

/**
 * A user's membership in a room, as m.room.member's "membership" gives it.
 */
enum class Membership(val value: String) {
    @Json(name = "none") NONE("none"),
    @Json(name = "invite") INVITE("invite"),
    @Json(name = "join") JOIN("join"),
    @Json(name = "leave") LEAVE("leave");

    companion object {
        /** The membership of a wire value; unknown or null values give NONE. */
        fun fromValue(value: String?): Membership = values().firstOrNull { it.value == value } ?: NONE

        fun all(): List<Membership> = values().toList()
    }
}
