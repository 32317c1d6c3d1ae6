package org.gallarel.android.sdk.internal.session.room.send.pills

import org.gallarel.android.sdk.api.session.room.send.MatrixItemSpan

/**
 * A [MatrixItemSpan] with where it lies in the text.
 */
internal data class MentionLinkSpec(
        val span: MatrixItemSpan,
        val start: Int,
        val end: Int
)
