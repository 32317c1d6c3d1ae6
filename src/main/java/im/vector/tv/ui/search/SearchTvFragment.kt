/*
 * Lets the user search a public room directory and a user directory from a TV screen, then join a
 * chosen room or start a private chat with a chosen user. The mode from the fragment arguments
 * decides which of the two lookups run. The on-screen keyboard passes each submitted query to
 * runSearch, which cancels any earlier search, merges both result groups into one list and gives
 * it to the adapter. An empty query runs as soon as the view is created, so a full listing appears
 * before anything is typed. Picking a result launches a join or a room creation and, on success,
 * finishes the host activity.
 */
package im.vector.tv.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.chat.TvKeyboardView
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomPreset
import org.gallarel.android.sdk.api.session.room.model.roomdirectory.PublicRoomsFilter
import org.gallarel.android.sdk.api.session.room.model.roomdirectory.PublicRoomsParams
import timber.log.Timber

@AndroidEntryPoint
class SearchTvFragment : Hilt_SearchTvFragment() {

    @Inject lateinit var sessionManager: TvSessionManager

    /**
     * Last submitted query. It prefills the keyboard when the input row is opened again.
     */
    private var currentQuery = ""
    /**
     * The search coroutine currently running. It is kept so the next runSearch can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Defaults to the combined mode. onCreate replaces it from the arguments before any view
     * exists.
     */
    private var searchMode = SearchTvActivity.MODE_BOTH // "rooms", "users", "both"

    private lateinit var searchInputRow: View
    private lateinit var searchInputValue: TextView
    private lateinit var keyboard: TvKeyboardView
    private lateinit var resultsList: RecyclerView
    private lateinit var statusText: TextView
    private lateinit var backBtn: Button
    /**
     * Created once per fragment instance, before any view, and attached to the list in
     * onViewCreated. Every row click goes to onResultClicked.
     */
    private val resultsAdapter = SearchResultsAdapter { result ->
        onResultClicked(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both fall back to the combined mode.
        searchMode = arguments?.getString(SearchTvActivity.EXTRA_SEARCH_MODE) ?: SearchTvActivity.MODE_BOTH
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before runSearch at the end of this method reads sessionManager.session, which
        // must be non-null for any search to start.
        sessionManager.restoreIfNeeded()

        searchInputRow = view.findViewById(R.id.searchInputRow)
        searchInputValue = view.findViewById(R.id.searchInputValue)
        resultsList = view.findViewById(R.id.searchResults)
        statusText = view.findViewById(R.id.searchStatus)
        backBtn = view.findViewById(R.id.searchBackBtn)
        keyboard = view.findViewById(R.id.searchKeyboard)

        // Configure keyboard
        keyboard.configure(
            title = searchTitle(),
            onText = { query ->
                currentQuery = query
                searchInputValue.text = query.ifEmpty { "tap to enter" }
                keyboard.hideKeyboard()
                view.findViewById<View>(R.id.search_panel).visibility = View.VISIBLE
                runSearch(query)
            },
            onCancel = {
                keyboard.hideKeyboard()
                view.findViewById<View>(R.id.search_panel).visibility = View.VISIBLE
            },
        )

        // Click search input to open keyboard
        searchInputRow.setOnClickListener {
            // The keyboard and the search panel take turns on screen. Opening the keyboard removes
            // the panel, and both submitting and cancelling show it again.
            view.findViewById<View>(R.id.search_panel).visibility = View.GONE
            keyboard.showKeyboard(currentQuery)
        }

        backBtn.setOnClickListener {
            activity?.finish()
        }

        resultsList.layoutManager = LinearLayoutManager(requireContext())
        resultsList.adapter = resultsAdapter
        // Lets the root view itself hold focus.
        view.isFocusable = true

        // Load everything immediately — empty search returns all
        runSearch("")
    }

    /**
     * Any mode value other than rooms or users gets the combined title.
     */
    private fun searchTitle(): String = when (searchMode) {
        SearchTvActivity.MODE_ROOMS -> "Поиск комнат"
        SearchTvActivity.MODE_USERS -> "Поиск людей"
        else -> "Поиск комнат и людей"
    }

    /**
     * Used as the status text only when an empty query returned at least one item.
     */
    private fun searchAllLabel(): String = when (searchMode) {
        SearchTvActivity.MODE_ROOMS -> "Все комнаты"
        SearchTvActivity.MODE_USERS -> "Все пользователи"
        else -> "Все комнаты и пользователи"
    }

    private fun runSearch(query: String) {
        // Without a session it returns at once, leaving the previous status and items on screen.
        val session = sessionManager.session ?: return
        statusText.text = if (query.isEmpty()) "Загрузка..." else "Поиск..."
        // The old list is cleared straight away, so stale rows are not shown while the new
        // requests run.
        resultsAdapter.setItems(emptyList())

        // A newer search replaces the one still running, so only the last query's results show.
        searchJob?.cancel()
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            val items = mutableListOf<SearchResultItem>()
            Timber.d("runSearch: query='%s' mode=%s", query, searchMode)

            // Search rooms
            if (searchMode == SearchTvActivity.MODE_BOTH || searchMode == SearchTvActivity.MODE_ROOMS) {
                try {
                    // For example, "music" becomes "#music:example.org" when the own user id is
                    // "@me:example.org".
                    val actualQuery = augmentRoomSearchTerm(query)
                    Timber.d("Room search term: '%s'", actualQuery)
                    val response = session.roomDirectoryService().getPublicRooms(
                        server = null,
                        publicRoomsParams = PublicRoomsParams(
                            limit = if (query.isEmpty()) 50 else 20,
                            since = null,
                            filter = PublicRoomsFilter(searchTerm = actualQuery.ifEmpty { null }),
                            includeAllNetworks = false,
                        ),
                    )
                    val rooms = response.chunk
                    Timber.d("Rooms returned: %d items", rooms?.size ?: 0)
                    // A section header is added only when rooms came back, so the list never shows
                    // an empty section.
                    if (!rooms.isNullOrEmpty()) {
                        items += SearchResultItem.SectionHeader("Комнаты")
                        rooms.forEach { room ->
                            items += SearchResultItem.RoomResult(
                                roomId = room.roomId,
                                name = room.name ?: "",
                                topic = room.topic ?: "",
                                alias = room.canonicalAlias,
                            )
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged and dropped. The user lookup still runs, and if both
                    // fail the status reads as nothing found.
                    Timber.e(e, "Room search failed: ${e.message}")
                }
            }

            // Search users
            if (searchMode == SearchTvActivity.MODE_BOTH || searchMode == SearchTvActivity.MODE_USERS) {
                try {
                    // An empty query is replaced by the server domain, so the user directory never
                    // gets an empty string. With "@me:example.org" the term becomes "example.org".
                    val userQuery = if (query.isEmpty()) {
                        serverDomain()
                    } else query
                    val limit = if (query.isEmpty()) 50 else 20
                    Timber.d("User search term: '%s' limit=%d", userQuery, limit)
                    val users = session.userService().searchUsersDirectory(
                        search = userQuery,
                        limit = limit,
                        excludedUserIds = emptySet(),
                    )
                    Timber.d("Users returned: %d", users.size)
                    if (users.isNotEmpty()) {
                        items += SearchResultItem.SectionHeader("Пользователи")
                        users.forEach { user ->
                            items += SearchResultItem.UserResult(
                                userId = user.userId,
                                displayName = user.displayName,
                            )
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "User search failed: ${e.message}")
                }
            }

            // If a newer runSearch cancelled this job while the requests were running, this throws
            // here, so older results never overwrite newer ones.
            ensureActive()
            resultsAdapter.setItems(items)
            // The count includes section headers. For example, 3 rooms and 2 users give 3+1+2+1 =
            // 7.
            statusText.text = when {
                items.isEmpty() -> "Ничего не найдено"
                query.isEmpty() -> searchAllLabel()
                else -> "Найдено: ${items.size}"
            }
        }
    }

    /**
     * Adds "#" when it is missing and appends the own server domain when there is no ":". So
     * "news" becomes "#news:example.org", "#news:other.org" is unchanged, and "a:b" becomes
     * "#a:b". An empty term stays empty, which keeps the room request unfiltered.
     */
    private fun augmentRoomSearchTerm(term: String): String {
        if (term.isEmpty()) return ""
        val searched = if (term.startsWith("#")) term else "#$term"
        return if (searched.contains(":")) searched else "$searched:${serverDomain()}"
    }

    private fun serverDomain(): String =
        sessionManager.session?.myUserId?.substringAfter("@")?.substringAfter(":")
            ?: "matrix.example"

    private fun onResultClicked(result: SearchResultItem) {
        // A click that arrives while the fragment has no activity is ignored.
        val ctx = activity ?: return
        when (result) {
            is SearchResultItem.RoomResult -> {
                // Each click starts its own coroutine. It is separate from searchJob, so a later
                // search does not cancel it.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        sessionManager.session?.roomService()?.joinRoom(
                            result.roomId,
                            null,
                            listOf("matrix.example"),
                        )
                        // After the join call returns, the activity is closed with a confirmation
                        // toast. A thrown error instead shows its message and keeps the screen
                        // open.
                        Toast.makeText(ctx, "Присоединился к ${result.name}", Toast.LENGTH_SHORT).show()
                        ctx.finish()
                    } catch (e: Exception) {
                        Timber.e(e, "Join failed")
                        Toast.makeText(ctx, "Ошибка: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            is SearchResultItem.UserResult -> {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Builds a private chat preset with the clicked user as its only invitee.
                        // Encryption is requested for when that user supports it.
                        val params = CreateRoomParams().apply {
                            invitedUserIds.add(result.userId)
                            preset = CreateRoomPreset.PRESET_TRUSTED_PRIVATE_CHAT
                            enableEncryptionIfInvitedUsersSupportIt = true
                        }
                        sessionManager.session?.roomService()?.createRoom(params)
                        Toast.makeText(ctx, "Чат создан", Toast.LENGTH_SHORT).show()
                        ctx.finish()
                    } catch (e: Exception) {
                        Timber.e(e, "Create chat failed")
                        Toast.makeText(ctx, "Ошибка: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            is SearchResultItem.SectionHeader -> {} // non-interactive
        }
    }
}
