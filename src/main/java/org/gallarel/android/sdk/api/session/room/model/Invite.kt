package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "invite" object of an m.room.member event sent for a third-party invite.
 */
@JsonClass(generateAdapter = true)
data class Invite(
        @Json(name = "display_name")
        val displayName: String,
        @Json(name = "signed")
        val signed: Signed
)
