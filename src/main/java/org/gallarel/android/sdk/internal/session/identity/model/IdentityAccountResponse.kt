package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The identity server's answer to GET account: the user the token belongs to.
 */
@JsonClass(generateAdapter = true)
data class IdentityAccountResponse(
        @Json(name = "user_id")
        val userId: String
)
