package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The identity server's answer to account/register: the access token for it.
 */
@JsonClass(generateAdapter = true)
data class IdentityRegisterResponse(
        @Json(name = "token")
        val token: String
)
