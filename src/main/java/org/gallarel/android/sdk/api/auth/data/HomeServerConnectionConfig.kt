package org.gallarel.android.sdk.api.auth.data

import android.net.Uri

/**
 * Where the homeserver is.
 */
data class HomeServerConnectionConfig(
        val homeServerUri: Uri
) {
    /** The base URL, e.g. https://matrix.example, without a trailing slash or fragment. */
    val homeServerUrlBase: String
        get() = homeServerUri.toString().substringBefore('#').trimEnd('/')

    class Builder {
        private var homeServerUri: Uri? = null

        fun withHomeServerUri(uri: Uri): Builder = apply { homeServerUri = uri }

        fun build(): HomeServerConnectionConfig =
                HomeServerConnectionConfig(checkNotNull(homeServerUri) { "homeServerUri is not set" })
    }
}
