package org.gallarel.android.sdk.internal.session.room.send.pills

import android.text.SpannableString
import androidx.core.text.toSpannable
import org.gallarel.android.sdk.api.extensions.orTrue
import org.gallarel.android.sdk.api.session.room.send.MatrixItemSpan
import org.gallarel.android.sdk.api.util.MatrixItem

/**
 * Only emote spans count; other MatrixItemSpan kinds alone do not require a formatted message.
 */
internal fun CharSequence.requiresFormattedMessage(): Boolean {
    val spannable = toSpannable()
    return spannable
            .getSpans(0, length, MatrixItemSpan::class.java)
            ?.map { MentionLinkSpec(it, spannable.getSpanStart(it), spannable.getSpanEnd(it)) }
            ?.filter { (it.span.matrixItem is MatrixItem.EmoteItem) }
            .orEmpty()
            .isNotEmpty()
}

/**
 * Ensure that text has been completely replaced by a single emote.
 * Return the MatrixItem.EmoteItem if it may be used as a sticker, otherwise null
 */
internal fun CharSequence.asSticker(): MatrixItem.EmoteItem? {
    val spannable = toSpannable()
    return spannable
            .getSpans(0, length, MatrixItemSpan::class.java)
            ?.map { MentionLinkSpec(it, spannable.getSpanStart(it), spannable.getSpanEnd(it)) }
            ?.filter { (it.span.matrixItem is MatrixItem.EmoteItem) }
            .orEmpty()
            .let { spans ->
                if (spans.size == 1 && spans[0].start == 0 && spans[0].end == length) {
                    val emoteItem = spans[0].span.matrixItem as MatrixItem.EmoteItem
                    // An emote without any usage is also accepted as a sticker
                    if (emoteItem.emoteImage.usage?.contains("sticker").orTrue()) {
                        emoteItem
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
}
