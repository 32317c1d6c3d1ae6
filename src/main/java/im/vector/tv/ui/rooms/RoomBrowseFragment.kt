/*
 * Builds a TV browse screen with two rows: the signed-in user's joined rooms and a fixed row of
 * four actions. onViewCreated sets up the adapters, the click listener and two live room-summary
 * queries. Each update of joined rooms refills the rooms row, and each invited room in an update
 * starts a join request. Clicks send rooms to openChat, which swaps in a chat fragment, and send
 * actions to handleAction. The VPN action registers callbacks on the shared H2Controller before
 * toggling it, so permission requests and state changes come back into this fragment, and
 * onDestroy removes them.
 */
package im.vector.tv.ui.rooms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.lifecycle.Observer
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.h2.H2Controller
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.chat.ChatFragment
import im.vector.tv.ui.search.SearchTvActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import timber.log.Timber

@AndroidEntryPoint
class RoomBrowseFragment : Hilt_RoomBrowseFragment() {

    /**
     * Outer adapter of ListRows, holding the rooms row (header id 0) followed by the actions row
     * (header id 1).
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var roomsAdapter: ArrayObjectAdapter
    private lateinit var actionsAdapter: ArrayObjectAdapter

    @Inject
    lateinit var sessionManager: TvSessionManager

    /**
     * Registered as a field because activity-result launchers must be registered before the
     * fragment is started. It is launched from the VPN permission callback, and on RESULT_OK it
     * invokes whatever grant callback H2Controller currently holds, if any.
     */
    private val vpnPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            H2Controller.getOnVpnPermissionGranted()?.invoke()
        }
    }

    private val roomsObserver = Observer<List<RoomSummary>> { rooms ->
        Timber.d("Rooms updated: ${rooms.size}")
        // The row is cleared and then refilled with the whole list, so it always matches the
        // latest query result; an empty list leaves the row empty.
        roomsAdapter.clear()
        rooms.forEach { roomsAdapter.add(it) }
    }

    private val invitesObserver = Observer<List<RoomSummary>> { invites ->
        invites.forEach { room ->
            Timber.d("Auto-joining invited room: ${room.displayName} (${room.roomId})")
            // Each invite gets its own coroutine, so a failed join is logged in its own catch and
            // does not stop the others; with a null session the join call is skipped.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    sessionManager.session?.roomService()
                        ?.joinRoom(room.roomId, viaServers = listOf("homeserver.example"))
                } catch (e: Exception) {
                    Timber.e(e, "Failed to auto-join ${room.roomId}")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
        // The rooms presenter receives the session, which may be null, so it can resolve avatar
        // URLs.
        roomsAdapter = ArrayObjectAdapter(RoomItemPresenter(sessionManager.session))
        actionsAdapter = ArrayObjectAdapter(ActionItemPresenter())

        // With no session the id is empty, so the header becomes the prefix followed by " ()".
        val myId = sessionManager.session?.myUserId.orEmpty()
        val roomHeader = getString(R.string.room_header_prefix) + " ($myId)"
        rowsAdapter.add(ListRow(HeaderItem(0, roomHeader), roomsAdapter))

        val actionsHeader = getString(R.string.actions_header)
        rowsAdapter.add(ListRow(HeaderItem(1, actionsHeader), actionsAdapter))

        // Actions
        actionsAdapter.add(ActionItem(
            id = "search_rooms",
            title = getString(R.string.action_search_rooms),
            subtitle = getString(R.string.action_search_rooms_subtitle)
        ))
        actionsAdapter.add(ActionItem(
            id = "search_users",
            title = getString(R.string.action_search_users),
            subtitle = getString(R.string.action_search_users_subtitle)
        ))
        actionsAdapter.add(ActionItem(
            id = "vpn",
            title = getString(R.string.action_vpn),
            subtitle = getString(R.string.action_vpn_subtitle)
        ))
        actionsAdapter.add(ActionItem(
            id = "logout",
            title = getString(R.string.action_logout),
            subtitle = getString(R.string.action_logout_subtitle)
        ))

        // Assigned after both rows and all four actions exist; later changes to the inner adapters
        // reach the screen through those adapters.
        adapter = rowsAdapter

        // Items that are neither rooms nor actions fall through the when and do nothing.
        setOnItemViewClickedListener(OnItemViewClickedListener { _, item, _, _ ->
            when (item) {
                is RoomSummary -> openChat(item)
                is ActionItem -> handleAction(item)
            }
        })

        // Without a session the rows and actions still appear, but no queries are observed, so the
        // rooms row stays empty.
        val session = sessionManager.session ?: return

        // Joined rooms
        val joinedParams = roomSummaryQueryParams {
            memberships = listOf(Membership.JOIN)
        }
        // Observing with viewLifecycleOwner ends updates when the view is destroyed, and a
        // recreated view registers again.
        session.roomService().getRoomSummariesLive(joinedParams).observe(viewLifecycleOwner, roomsObserver)

        // Invites — auto-join all
        val invitedParams = roomSummaryQueryParams {
            memberships = listOf(Membership.INVITE)
        }
        session.roomService().getRoomSummariesLive(invitedParams).observe(viewLifecycleOwner, invitesObserver)
    }

    override fun onDestroy() {
        // The VPN callbacks set in handleAction refer to this fragment; they go with it.
        H2Controller.setOnVpnPermissionRequest(null)
        H2Controller.setOnStateChanged(null)
        super.onDestroy()
    }

    private fun handleAction(action: ActionItem) {
        when (action.id) {
            "logout" -> {
                Timber.i("Logout from TV")
                // Logs out of the session first, then finishes the host activity; the finish step
                // is skipped if the host is not a MainTvActivity.
                sessionManager.logout()
                (activity as? MainTvActivity)?.finish()
            }
            "vpn" -> {
                // Both callbacks are set before toggle, so a permission request or state change
                // raised during toggle reaches this fragment; each press replaces the callbacks
                // set by the previous press.
                H2Controller.setOnVpnPermissionRequest { intent ->
                    vpnPermissionLauncher.launch(intent)
                }
                H2Controller.setOnStateChanged { running ->
                    refreshVpnAction(running)
                }
                H2Controller.toggle(requireActivity())
            }
            "search_rooms" -> {
                startActivity(Intent(requireContext(), SearchTvActivity::class.java).apply {
                    putExtra(SearchTvActivity.EXTRA_SEARCH_MODE, SearchTvActivity.MODE_ROOMS)
                })
            }
            "search_users" -> {
                startActivity(Intent(requireContext(), SearchTvActivity::class.java).apply {
                    putExtra(SearchTvActivity.EXTRA_SEARCH_MODE, SearchTvActivity.MODE_USERS)
                })
            }
        }
    }

    private fun refreshVpnAction(running: Boolean) {
        // Looks up the vpn item by id and swaps in a copy with the new title and running flag,
        // which makes the row rebind that card. If there is no vpn item, nothing changes.
        for (i in 0 until actionsAdapter.size()) {
            val item = actionsAdapter.get(i) as? ActionItem ?: continue
            if (item.id == "vpn") {
                val title = getString(if (running) R.string.vpn_on else R.string.vpn_off)
                actionsAdapter.replace(i, item.copy(title = title, running = running))
                break
            }
        }
    }

    private fun openChat(room: RoomSummary) {
        Timber.i("Open chat for ${room.roomId}")
        // A room with no other members passes an empty string as the opponent; otherwise the first
        // listed member id is used.
        val otherUserId = room.otherMemberIds.firstOrNull().orEmpty()
        val chatFragment = ChatFragment.newInstance(
            roomId = room.roomId,
            roomName = room.displayName,
            opponent = otherUserId
        )
        // Adding the transaction to the back stack lets Back return from the chat to the screen it
        // replaced.
        parentFragmentManager.beginTransaction()
            .replace(R.id.main_tv_container, chatFragment, "chat")
            .addToBackStack("chat")
            .commit()
    }
}
