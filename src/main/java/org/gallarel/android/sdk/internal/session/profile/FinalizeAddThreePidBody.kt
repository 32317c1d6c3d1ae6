package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of account/3pid/add: the validation session to bind, with user-interactive auth.
 */
@JsonClass(generateAdapter = true)
internal data class FinalizeAddThreePidBody(
        @Json(name = "client_secret")
        val clientSecret: String,
        @Json(name = "sid")
        val sid: String,
        @Json(name = "auth")
        val auth: Map<String, Any?>? = null
)
