package org.gallarel.android.sdk.api.session.content

/**
 * Turns mxc:// content URIs into the homeserver's http(s) media URLs.
 */
interface ContentUrlResolver {
    enum class ThumbnailMethod(val value: String) {
        CROP("crop"),
        SCALE("scale")
    }

    /** The download URL of the content, or null when [contentUrl] is not an mxc URI. */
    fun resolveFullSize(contentUrl: String?): String?

    /** The thumbnail URL of the content, or null when [contentUrl] is not an mxc URI. */
    fun resolveThumbnail(contentUrl: String?, width: Int, height: Int, method: ThumbnailMethod): String?
}
