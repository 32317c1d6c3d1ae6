package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The signed part of a third-party invite: the invited user, the invite token and the identity
 * server's signatures. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class Signed(
        @Json(name = "token")
        val token: String,
        @Json(name = "signatures")
        val signatures: Map<String, Map<String, String>>,
        @Json(name = "mxid")
        val mxid: String
)
