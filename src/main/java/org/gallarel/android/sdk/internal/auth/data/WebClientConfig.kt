package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A web client's config.json, as far as it names a default homeserver.
 */
@JsonClass(generateAdapter = true)
internal data class WebClientConfig(
        @Json(name = "default_hs_url")
        val defaultHomeServerUrl: String?,
        @Json(name = "default_server_config")
        val defaultServerConfig: WebClientConfigDefaultServerConfig?
)
