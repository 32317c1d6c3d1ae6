/*
 * Holds one action card's data: key, title, subtitle and running flag.
 */
package im.vector.tv.ui.rooms

data class ActionItem(
    val id: String,
    val title: String,
    val subtitle: String = "",
    val running: Boolean = false
)
