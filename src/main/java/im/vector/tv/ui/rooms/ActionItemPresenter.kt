/*
 * Turns ActionItem values into Leanback image cards. onCreateViewHolder builds one focusable card
 * with a fixed image size, and onBindViewHolder fills it with the item's title and subtitle. It
 * also picks an icon from the item's id and tints it by the running flag. onUnbindViewHolder
 * clears the image before the card is reused for another item.
 */
package im.vector.tv.ui.rooms

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter

import im.vector.tv.R

class ActionItemPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = ImageCardView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            // The image area is sized once here at 220 by 160, so every bound item shares it.
            setMainImageDimensions(220, 160)
        }
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // A null or non-ActionItem item returns early and leaves the card unchanged.
        val actionItem = item as? ActionItem ?: return
        val cardView = viewHolder.view as ImageCardView
        cardView.titleText = actionItem.title
        cardView.contentText = actionItem.subtitle
        
        // Map id to icon
        val iconRes = when (actionItem.id) {
            "vpn" -> R.drawable.ic_plane
            "members" -> R.drawable.ic_members
            "new_room" -> R.drawable.ic_new_room
            "search" -> R.drawable.ic_search
            "logout" -> R.drawable.ic_logout
            else -> R.drawable.ic_tv_launcher
        }
        
        // The icon resource comes from the id match above. For example, "search" gives ic_search,
        // and any id not listed falls back to ic_tv_launcher.
        val drawable = ContextCompat.getDrawable(cardView.context, iconRes)
        // SRC_IN keeps the icon's shape and paints it a single colour: the active colour when
        // running, the inactive one otherwise.
        if (actionItem.running) {
            drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(cardView.context, R.color.h2_active), PorterDuff.Mode.SRC_IN)
        } else {
            drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(cardView.context, R.color.h2_inactive), PorterDuff.Mode.SRC_IN)
        }
        cardView.mainImage = drawable
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as ImageCardView
        cardView.mainImage = null
    }
}
