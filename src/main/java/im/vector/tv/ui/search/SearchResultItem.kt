package im.vector.tv.ui.search

/** Один пункт в списке результатов экрана поиска. */
sealed class SearchResultItem(val kind: String) {
    /** Заголовок секции. */
    data class SectionHeader(val title: String) : SearchResultItem("header")

    /** Комната. */
    data class RoomResult(
        val roomId: String,
        val name: String,
        val topic: String,
        val alias: String?
    ) : SearchResultItem("room")

    /** Пользователь. */
    data class UserResult(
        val userId: String,
        val displayName: String?
    ) : SearchResultItem("user")
}
