/*
 * Turns mxc content URIs into HTTP URLs on the homeserver's media API. Both public methods pass
 * the URI through mediaPath, which drops the scheme and any fragment or query and requires a
 * non-empty server and media id. They then put the base URL and media prefix before the path, and
 * a null from mediaPath stays null.
 */
package org.gallarel.android.sdk.internal.session.content

import org.gallarel.android.sdk.api.session.content.ContentUrlResolver

/**
 * mxc://{server}/{mediaId} -> {base}/_matrix/media/v3/download/{server}/{mediaId}, and
 * .../thumbnail/{server}/{mediaId}?width=&height=&method= for thumbnails.
 */
internal class DefaultContentUrlResolver(private val baseUrl: String) : ContentUrlResolver {

    override fun resolveFullSize(contentUrl: String?): String? =
            mediaPath(contentUrl)?.let { "$baseUrl/$MEDIA_PREFIX/download/$it" }

    override fun resolveThumbnail(contentUrl: String?, width: Int, height: Int, method: ContentUrlResolver.ThumbnailMethod): String? =
            mediaPath(contentUrl)?.let { "$baseUrl/$MEDIA_PREFIX/thumbnail/$it?width=$width&height=$height&method=${method.value}" }

    /** "server/mediaId" of an mxc URI, or null for anything else. */
    private fun mediaPath(contentUrl: String?): String? {
        if (contentUrl == null || !contentUrl.startsWith(MXC_PREFIX)) return null
        val path = contentUrl.removePrefix(MXC_PREFIX).substringBefore('#').substringBefore('?')
        val server = path.substringBefore('/')
        val mediaId = path.substringAfter('/', "")
        if (server.isEmpty() || mediaId.isEmpty()) return null
        return "$server/$mediaId"
    }

    companion object {
        private const val MXC_PREFIX = "mxc://"
        private const val MEDIA_PREFIX = "_matrix/media/v3"
    }
}
