package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The identity server's lookup answer: hashed address to Matrix user id.
 */
@JsonClass(generateAdapter = true)
data class IdentityLookUpResponse(
        @Json(name = "mappings")
        val mappings: Map<String, String>
)
