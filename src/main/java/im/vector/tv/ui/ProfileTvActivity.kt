/*
 * Renders profile rows for either the signed-in user or a room's joined members from the current
 * session. onCreate reads the intent extras, binds the views and requires a live session before
 * choosing a branch. Each branch turns its data into pairs of RoomMemberSummary and the session's
 * ContentUrlResolver and hands them to MemberAdapter in a single submit. The adapter fills each
 * MemberViewHolder with a name, an ID and an avatar, loading the avatar through Coil when it can
 * resolve a URL.
 */
package im.vector.tv.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.session.TvSessionManager
import javax.inject.Inject
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.room.members.roomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import timber.log.Timber

/**
 * TV version of the profile view.
 *
 * Two modes (passed via Intent extras):
 *  - `self`: shows the logged-in user's avatar + display name + Matrix ID.
 *  - `members` with a `room_id` extra: lists the joined room members (one row per member with avatar + name).
 *
 * No editing controls — only read-only display, with a back button.
 */
@AndroidEntryPoint
class ProfileTvActivity : Hilt_ProfileTvActivity() {

    @Inject
    lateinit var sessionManager: TvSessionManager

    private lateinit var titleView: TextView
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: MemberAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        titleView = findViewById(R.id.profileTitle)
        recycler = findViewById(R.id.profileList)
        findViewById<Button>(R.id.profileBackBtn).setOnClickListener { finish() }

        // A missing mode extra defaults to self, and a missing room_id becomes an empty string, so
        // members mode without a room ID falls through to the self branch.
        val mode = intent.getStringExtra(EXTRA_MODE) ?: MODE_SELF
        val roomId = intent.getStringExtra(EXTRA_ROOM_ID).orEmpty()

        adapter = MemberAdapter()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        val session = sessionManager.session
        // Without a session the screen finishes right after layout setup, and nothing is ever
        // submitted to the adapter.
        if (session == null) {
            Timber.e("No session in ProfileTvActivity")
            finish()
            return
        }
        // The same resolver is paired with every row, because binding needs it to turn an avatar
        // URL into a loadable full-size address.
        val resolver = session.contentUrlResolver()

        when {
            mode == MODE_MEMBERS && roomId.isNotEmpty() -> {
                titleView.text = "Members"
                val room = session.roomService().getRoom(roomId)
                // An unknown room yields null here, so the list is empty and the screen shows only
                // the title.
                val members = room?.membershipService()
                    ?.getRoomMembers(roomMemberQueryParams { memberships = listOf(Membership.JOIN) })
                    ?: emptyList()
                adapter.submit(members.map { it to resolver })
            }
            else -> {
                titleView.text = "My profile"
                // getUser can return null, and then the row shows the user ID as its name and the
                // launcher icon as its avatar.
                val myUser = session.userService().getUser(session.myUserId)
                // The user's own ID and profile are put into a RoomMemberSummary so the self view
                // uses the same row binding as the member list.
                val fakeSummary = RoomMemberSummary(
                    membership = Membership.JOIN,
                    userId = session.myUserId,
                    displayName = myUser?.displayName,
                    avatarUrl = myUser?.avatarUrl
                )
                adapter.submit(listOf(fakeSummary to resolver))
            }
        }
    }

    class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        /**
         * A null resolver in a pair means that row never loads a remote avatar.
         */
        private val items = mutableListOf<Pair<RoomMemberSummary, ContentUrlResolver?>>()

        fun submit(list: List<Pair<RoomMemberSummary, ContentUrlResolver?>>) {
            // Each submit replaces the whole list, so every visible row is rebound.
            items.clear()
            items.addAll(list)
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_member, parent, false)
            return MemberViewHolder(view)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            val (summary, resolver) = items[position]
            // With no display name the user ID fills both text fields.
            holder.nameView.text = summary.displayName ?: summary.userId
            holder.idView.text = summary.userId
            // An avatar is requested only when the summary has a URL, a resolver is present and
            // the resolver returns a non-null result; a failed load shows the launcher icon.
            val avatar = summary.avatarUrl?.let { resolver?.resolveFullSize(it) }
            if (avatar != null) {
                val avatarView = holder.avatarView
                val loader = Coil.imageLoader(avatarView.context)
                val request = ImageRequest.Builder(avatarView.context)
                    .data(avatar)
                    .target(avatarView)
                    .error(R.drawable.ic_tv_launcher)
                    .build()
                loader.enqueue(request)
            } else {
                // Setting the icon explicitly keeps a recycled holder from still showing the
                // previous member's avatar.
                holder.avatarView.setImageResource(R.drawable.ic_tv_launcher)
            }
        }

        override fun getItemCount(): Int = items.size
    }

    class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = view.findViewById(R.id.memberAvatar)
        val nameView: TextView = view.findViewById(R.id.memberName)
        val idView: TextView = view.findViewById(R.id.memberId)
    }

    companion object {
        const val EXTRA_MODE = "mode"
        const val EXTRA_ROOM_ID = "room_id"
        const val MODE_SELF = "self"
        const val MODE_MEMBERS = "members"
    }
}
