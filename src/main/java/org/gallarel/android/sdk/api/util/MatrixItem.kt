package org.gallarel.android.sdk.api.util

import org.gallarel.android.sdk.api.session.room.model.EmoteImage

/**
 * Something a pill in composed text can stand for.
 */
sealed class MatrixItem(
        open val id: String,
        open val displayName: String?
) {
    /**
     * A custom emote: its shortcode as id and the image it shows.
     */
    data class EmoteItem(
            override val id: String,
            override val displayName: String?,
            val emoteImage: EmoteImage
    ) : MatrixItem(id, displayName)
}
