package org.gallarel.android.sdk.api.session.call

import com.squareup.moshi.Json

/**
 * The answer of GET voip/turnServer.
 */
data class TurnServerResponse(
        @Json(name = "username") val username: String? = null,
        @Json(name = "password") val password: String? = null,
        @Json(name = "uris") val uris: List<String>? = null
)
