package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A server entry ("m.homeserver") of a web client's config.json.
 */
@JsonClass(generateAdapter = true)
internal data class WebClientConfigBaseConfig(
        @Json(name = "base_url")
        val baseURL: String? = null
)
