package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of an identity server lookup: the hashed addresses, the algorithm and the pepper used.
 */
@JsonClass(generateAdapter = true)
data class IdentityLookUpParams(
        @Json(name = "addresses")
        val hashedAddresses: List<String>,
        @Json(name = "algorithm")
        val algorithm: String,
        @Json(name = "pepper")
        val pepper: String
)
