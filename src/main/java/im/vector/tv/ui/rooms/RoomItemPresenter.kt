/*
 * Shows RoomSummary items as image cards in leanback rows. Binding sets the title and subtitle,
 * using fallbacks when fields are empty. When the session can resolve the room's avatar URL, the
 * avatar loads asynchronously with a circle crop. Unbinding cancels that load and clears the
 * image, so a recycled card does not show a stale avatar.
 */
package im.vector.tv.ui.rooms

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.clear
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import im.vector.tv.R
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

class RoomItemPresenter(
    private val session: Session?
) : Presenter() {

    /**
     * The focus flags let D-pad navigation select the card.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = ImageCardView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val room = item as? RoomSummary ?: return
        val cardView = viewHolder.view as ImageCardView

        // The title falls back from display name to name to room id; for example, an empty display
        // name and a name of "Lobby" show "Lobby".
        cardView.titleText = room.displayName.ifEmpty { room.name.ifEmpty { room.roomId } }
        // With no topic and a null joined count, the subtitle reads "0 members".
        cardView.contentText = room.topic.ifEmpty { "${room.joinedMembersCount ?: 0} members" }

        cardView.setMainImageDimensions(320, 180)

        // Load room avatar via Coil + MXC
        val avatarUrl = room.avatarUrl
        if (!avatarUrl.isNullOrBlank()) {
            // A resolver exception and a null session both give null, which skips the load and
            // leaves the card's image unchanged.
            val httpUrl = runCatching {
                session?.contentUrlResolver()?.resolveFullSize(avatarUrl)
            }.getOrNull()
            if (!httpUrl.isNullOrBlank()) {
                val imageView = cardView.mainImageView ?: return
                imageView.context.let { ctx ->
                    Coil.imageLoader(ctx).enqueue(
                        ImageRequest.Builder(ctx)
                            .data(httpUrl)
                            .target(imageView)
                            .transformations(CircleCropTransformation())
                            .placeholder(R.drawable.ic_tv_launcher)
                            .error(R.drawable.ic_tv_launcher)
                            .build()
                    )
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as? ImageCardView ?: return
        // Cancels any pending request for this view before dropping the image.
        cardView.mainImageView?.clear()
        cardView.mainImage = null
    }
}
