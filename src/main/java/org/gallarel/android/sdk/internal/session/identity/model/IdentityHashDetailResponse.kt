package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The identity server's hash_details: the pepper and the lookup algorithms it accepts.
 */
@JsonClass(generateAdapter = true)
data class IdentityHashDetailResponse(
        @Json(name = "lookup_pepper")
        val pepper: String,
        @Json(name = "algorithms")
        val algorithms: List<String>
)
