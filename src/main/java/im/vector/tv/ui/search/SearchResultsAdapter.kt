/*
 * Shows search results as a list of rows, where a section header uses a stock single-line layout
 * and room and user results share one icon-and-two-lines layout. getItemViewType picks a type code
 * from the sealed item subclass, onCreateViewHolder picks the layout from that code, and
 * onBindViewHolder fills the row from the item's fields. setItems swaps in a whole new list.
 * Clicks on room and user rows hand the bound item to the callback given to the constructor.
 */
package im.vector.tv.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import im.vector.tv.R

/** Адаптер списка результатов поиска: заголовки, комнаты и пользователи. */
class SearchResultsAdapter(
    private val onItemClick: (SearchResultItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by setItems, and every position lookup reads from it.
     */
    private var items: List<SearchResultItem> = emptyList()

    fun setItems(newItems: List<SearchResultItem>) {
        items = newItems
        // Refreshes everything without diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The when is exhaustive over the sealed class, so a new subclass must get a type code here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is SearchResultItem.SectionHeader -> TYPE_HEADER
        is SearchResultItem.RoomResult -> TYPE_ROOM
        is SearchResultItem.UserResult -> TYPE_USER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TYPE_ROOM and TYPE_USER both inflate the shared item layout, and only binding tells them
        // apart.
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_result, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderViewHolder && item is SearchResultItem.SectionHeader) {
            holder.textView.text = item.title
            return
        }
        if (holder is ItemViewHolder) {
            if (item is SearchResultItem.RoomResult) {
                holder.icon.setImageResource(R.drawable.ic_room)
                // The title falls back from name to alias to roomId; for example, an empty name
                // with a null alias shows the roomId.
                holder.title.text = if (item.name.isNotEmpty()) item.name else (item.alias ?: item.roomId)
                holder.subtitle.text = if (item.topic.isNotEmpty()) item.topic else "Комната"
            } else if (item is SearchResultItem.UserResult) {
                holder.icon.setImageResource(R.drawable.ic_user)
                // A null displayName shows the userId in both the title and the subtitle.
                holder.title.text = item.displayName ?: item.userId
                holder.subtitle.text = item.userId
            }
            // The listener captures this bind's item, and rebinding a recycled holder replaces it;
            // header rows get no listener.
            holder.itemView.setOnClickListener { onItemClick(item) }
            // Lets the row take focus so it can be selected without touch.
            holder.itemView.isFocusable = true
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(android.R.id.text1)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.searchIcon)
        val title: TextView = view.findViewById(R.id.searchTitle)
        val subtitle: TextView = view.findViewById(R.id.searchSubtitle)
    }

    /**
     * Header versus non-header is the only split that changes the inflated layout.
     */
    private companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ROOM = 1
        private const val TYPE_USER = 2
    }
}
