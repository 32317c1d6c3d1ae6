/*
 * Shows one room's message timeline on a TV screen and turns remote-control keys into chat
 * actions. ChatFragment reads the room id, name and opponent from its arguments and opens a
 * timeline for the room in onViewCreated. Each timeline update replaces the whole list in
 * MessageAdapter and scrolls to its last row. Text comes in through the on-screen TvKeyboardView
 * and media through a system content picker, and both are sent through the room's send service,
 * which is looked up from the session on every send. MessageAdapter renders each event as a text
 * row, a thumbnail for images and videos, or a placeholder label, plus a status line built from
 * send state and read receipts. The timeline is disposed in onDestroyView, so it lives only as
 * long as the view.
 */
package im.vector.tv.ui.chat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.load
import coil.request.CachePolicy
import coil.request.ImageRequest
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.call.CallActivity
import im.vector.tv.call.TvJitsiActivity
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.ProfileTvActivity
import javax.inject.Inject
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.content.ContentAttachmentData
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.room.model.message.MessageFileContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageImageInfoContent
import org.gallarel.android.sdk.api.session.room.model.message.MessageVideoContent
import org.gallarel.android.sdk.api.session.room.model.message.getFileUrl
import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.session.room.timeline.getLastMessageContent
import timber.log.Timber

/**
 * Build it through newInstance: onCreate reads all its state from the arguments bundle and falls
 * back to empty strings when a key is missing.
 */
@AndroidEntryPoint
class ChatFragment : Hilt_ChatFragment() {

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_ROOM_NAME = "room_name"
        private const val ARG_OPPONENT = "opponent"
        /**
         * opponent defaults to an empty string, which makes startVideoCall log a warning and
         * return without placing a call.
         */
        fun newInstance(roomId: String, roomName: String, opponent: String = ""): ChatFragment {
            return ChatFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_ROOM_NAME, roomName)
                    putString(ARG_OPPONENT, opponent)
                }
            }
        }
    }

    @Inject lateinit var sessionManager: TvSessionManager

    private var roomId: String = ""
    private var roomName: String = ""
    private var opponentId: String = ""
    /**
     * Null until onViewCreated finds the room, and reset to null in onDestroyView after dispose so
     * a later view creates a fresh one.
     */
    private var timeline: Timeline? = null
    private lateinit var adapter: MessageAdapter
    private lateinit var keyboard: TvKeyboardView

    private lateinit var titleView: TextView
    private lateinit var recycler: RecyclerView
    private lateinit var inputField: View
    private lateinit var inputValue: TextView
    private lateinit var backBtn: Button

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED; the picker hands back null when the user backs out, and
     * then nothing is sent.
     */
    private val mediaPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) sendMedia(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getString(ARG_ROOM_ID) ?: ""
        roomName = arguments?.getString(ARG_ROOM_NAME) ?: ""
        opponentId = arguments?.getString(ARG_OPPONENT) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(R.id.chatTitle)
        recycler = view.findViewById(R.id.chatMessages)
        inputField = view.findViewById(R.id.chatInputRow)
        inputValue = view.findViewById(R.id.chatInputValue)
        backBtn = view.findViewById(R.id.chatBackBtn)
        keyboard = view.findViewById(R.id.chatKeyboard)

        // onText receives the finished text: an empty result only resets the hint, while non-empty
        // text is sent and echoed into the input row. Both callbacks hide the keyboard and show
        // the chat panel again, undoing what the input row's click listener hides.
        keyboard.configure(
            title = "Введите сообщение",
            onText = { text ->
                val display = if (text.isEmpty()) "tap to enter" else text
                inputValue.text = display
                if (text.isNotEmpty()) sendText(text)
                keyboard.hideKeyboard()
                view.findViewById<View>(R.id.chat_panel).visibility = View.VISIBLE
            },
            onCancel = {
                keyboard.hideKeyboard()
                view.findViewById<View>(R.id.chat_panel).visibility = View.VISIBLE
            }
        )

        // An empty room name falls back to the raw room id, so a fragment created with roomName ""
        // shows its roomId as the title.
        titleView.text = roomName.ifEmpty { roomId }

        backBtn.setOnClickListener { parentFragmentManager.popBackStack() }
        inputField.setOnClickListener {
            // The chat panel is hidden while the on-screen keyboard is up, and onText restores
            // it.
            view.findViewById<View>(R.id.chat_panel).visibility = View.GONE
            keyboard.showKeyboard("")
        }

        val session = sessionManager.session

        adapter = MessageAdapter()
        // A null session leaves the resolver null, and then image rows show only the launcher icon
        // because no URL can be resolved.
        adapter.setContentUrlResolver(session?.contentUrlResolver())
        adapter.setOnItemClickListener { ev ->
            val type = ev.root.getClearType()
            Timber.d("Item clicked: eventId=%s type=%s", ev.eventId, type)
            // Any message click → start a Jitsi group call in this room
            startGroupCall()
        }
        // With no session the client is null, and image rows then load through Coil's default
        // loader instead of the session's authenticated client.
        val matrixHttpClient = session?.let { getMatrixHttpClient(it) }
        adapter.setHttpClient(matrixHttpClient)
        val layoutManager = LinearLayoutManager(requireContext())
        // stackFromEnd pins short lists to the bottom, so together with the reversed order in
        // submit the last adapter row sits lowest on screen.
        layoutManager.stackFromEnd = true
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter

        val room = sessionManager.session?.roomService()?.getRoom(roomId)
        // Returning here keeps the adapter empty and also skips the key listener below, so none of
        // the remote-key shortcuts work for an unknown room.
        if (room == null) {
            Timber.e("Room $roomId not found")
            return
        }

        val settings = TimelineSettings(50, true)
        val tl = room.timelineService().createTimeline(null, settings)
        timeline = tl
        tl.addListener(object : Timeline.Listener {
            override fun onTimelineUpdated(snapshot: List<TimelineEvent>) {
                adapter.submit(snapshot)
                // Posted so the scroll runs after the RecyclerView has handled
                // notifyDataSetChanged from submit.
                recycler.post { recycler.scrollToPosition(adapter.itemCount - 1) }
            }
        })

        // The listener is attached before start, so no update from starting or from the backwards
        // pagination is missed.
        tl.start()
        tl.paginate(Timeline.Direction.BACKWARDS, 80)

        // Key events reach an OnKeyListener only while its view holds focus, so the root must be
        // focusable.
        view.isFocusable = true
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_UP) return@setOnKeyListener false
            // Up and the record key place a one-to-one video call, Down opens the media picker,
            // Left opens the members screen, and Right or Menu start the group call.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> { startVideoCall(); true }
                KeyEvent.KEYCODE_DPAD_DOWN -> { mediaPickerLauncher.launch("*/*"); true }
                // Left arrow opens the members profile screen
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val intent = Intent(requireContext(), ProfileTvActivity::class.java).apply {
                        putExtra(ProfileTvActivity.EXTRA_MODE, ProfileTvActivity.MODE_MEMBERS)
                        putExtra(ProfileTvActivity.EXTRA_ROOM_ID, roomId)
                    }
                    startActivity(intent)
                    true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { startGroupCall(); true }
                KeyEvent.KEYCODE_MENU -> { startGroupCall(); true }
                KeyEvent.KEYCODE_MEDIA_RECORD -> { startVideoCall(); true }
                else -> false
            }
        }
    }

    /**
     * Looks the room up again on each send, so a missing session or room makes this a silent
     * no-op; the empty check repeats the one in onText for any other caller.
     */
    private fun sendText(text: String) {
        if (text.isEmpty()) return
        val room = sessionManager.session?.roomService()?.getRoom(roomId)
        room?.sendService()?.sendTextMessage(text)
    }

    /**
     * CallActivity is started before the call manager is asked to dial; when the host is not a
     * MainTvActivity the activity still opens but no call is placed.
     */
    private fun startVideoCall() {
        if (opponentId.isEmpty()) {
            Timber.w("No opponent found for call in $roomId")
            return
        }
        Timber.i("Starting video call to $opponentId in $roomId")
        val intent = Intent(requireContext(), CallActivity::class.java)
        startActivity(intent)
        val mainActivity = requireActivity() as? MainTvActivity
        mainActivity?.callManager?.startOutgoingCall(roomId, opponentId, isVideo = true)
    }

    /** Group call via Jitsi. */
    private fun startGroupCall() {
        Timber.i("Starting group call (Jitsi) in $roomId")
        // Only the room id and the video flag go to TvJitsiActivity, so unlike startVideoCall this
        // does not depend on opponentId.
        val intent = Intent(requireContext(), TvJitsiActivity::class.java).apply {
            putExtra(TvJitsiActivity.EXTRA_ROOM_ID, roomId)
            putExtra(TvJitsiActivity.EXTRA_VIDEO, true)
        }
        startActivity(intent)
    }

    private fun sendMedia(uri: Uri) {
        val room = sessionManager.session?.roomService()?.getRoom(roomId) ?: return
        val contentResolver = requireContext().contentResolver
        val mimeType = contentResolver.getType(uri) ?: "*/*"

        val type = when {
            mimeType.startsWith("image/") -> ContentAttachmentData.Type.IMAGE
            mimeType.startsWith("video/") -> ContentAttachmentData.Type.VIDEO
            mimeType.startsWith("audio/") -> ContentAttachmentData.Type.AUDIO
            else -> ContentAttachmentData.Type.FILE
        }

        // The name comes from the send time, for example media_1000.bin for a send at millisecond
        // 1000, whatever the picked content's own name is.
        val fileName = "media_${System.currentTimeMillis()}.bin"

        val attachmentData = ContentAttachmentData(
            size = 0,
            mimeType = mimeType,
            name = fileName,
            queryUri = uri,
            type = type
        )

        // Failures are only logged; the user gets no on-screen sign that the attachment was not
        // sent.
        try {
            room.sendService().sendMedia(attachmentData, false, setOf(roomId))
            Timber.i("Sending media ($type) to $roomId")
        } catch (e: Exception) {
            Timber.e(e, "Failed to send media")
        }
    }

    override fun onDestroyView() {
        // Disposing before the view goes away stops timeline callbacks from touching the adapter
        // and RecyclerView of a destroyed view.
        timeline?.dispose()
        timeline = null
        super.onDestroyView()
    }

    private fun getMatrixHttpClient(session: Session): OkHttpClient {
        return session.getAuthenticatedOkHttpClient()
    }

    /**
     * Holds a full copy of the latest snapshot and rebinds everything on each update; the resolver
     * and client are set by onViewCreated before the adapter is attached.
     */
    class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {

        private val items = mutableListOf<TimelineEvent>()
        private var onItemClick: ((TimelineEvent) -> Unit)? = null
        private var contentUrlResolver: ContentUrlResolver? = null
        private var httpClient: OkHttpClient? = null

        fun setOnItemClickListener(handler: (TimelineEvent) -> Unit) {
            onItemClick = handler
        }

        fun setContentUrlResolver(resolver: ContentUrlResolver?) {
            contentUrlResolver = resolver
        }

        fun setHttpClient(client: OkHttpClient?) {
            httpClient = client
        }

        fun submit(events: List<TimelineEvent>) {
            items.clear()
            // The snapshot is stored reversed: for a snapshot [c, b, a] the rows become [a, b, c],
            // so its first element lands in the last row, which the fragment scrolls to.
            items.addAll(events.reversed())
            notifyDataSetChanged()
        }

        /**
         * Image and video events report type 1 and all others 0; onCreateViewHolder inflates the
         * same item layout for both, so the type only keeps the two kinds in separate recycling
         * pools.
         */
        override fun getItemViewType(position: Int): Int {
            val ev = items[position]
            val content = ev.getLastMessageContent()
            return when {
                content is MessageImageInfoContent -> 1
                content is MessageVideoContent -> 1
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message, parent, false)
            return MessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val ev = items[position]
            // Falls back to the user id when no display name is set.
            val sender = ev.senderInfo.displayName ?: ev.senderInfo.userId
            val content = ev.getLastMessageContent()
            holder.senderView.text = sender

            var body: String? = null

            // Events with no message content take this branch and return early; every path sets
            // all the content views because holders are recycled and would otherwise keep another
            // row's image or text.
            if (content == null) {
                val type = ev.root.getClearType()
                val rawBody = ev.root.getClearContent()?.get("body") as? String
                Timber.d("null content: type=%s rawBody=%s eventId=%s", type, rawBody, ev.eventId)
                // Encrypted events without decrypted content show a placeholder label
                if (ev.isEncrypted()) {
                    Timber.d("encrypted event: type=%s clearType=%s root.type=%s", type, ev.root.getClearType(), ev.root.type)
                    body = holder.itemView.context.getString(R.string.encrypted_label)
                } else when (type) {
                    "im.vector.modular.widgets", "m.widget" ->
                        body = holder.itemView.context.getString(R.string.meeting_label)
                    else -> if (rawBody != null) {
                        body = rawBody
                    } else {
                        // State and call events listed here get no body and a hidden text view;
                        // any other type without a body shows in brackets, for example
                        // "[m.reaction]", and a null type shows "[?]" since null is not in the
                        // list.
                        val skipped = listOf(
                            "m.room.name", "m.room.topic", "m.room.avatar",
                            "m.room.join_rules", "m.room.history_visibility",
                            "m.room.member", "m.room.create", "m.room.power_levels",
                            "m.room.encryption", "m.room.redaction",
                            "m.call.invite", "m.call.hangup", "m.call.candidates", "m.call.answer",
                            "m.call.reject", "m.call.select_answer", "m.call.negotiate"
                        )
                        if (type !in skipped) body = "[${type ?: "?"}]"
                    }
                }
                if (body != null) {
                    holder.bodyView.text = body
                    holder.bodyView.visibility = View.VISIBLE
                } else {
                    holder.bodyView.visibility = View.GONE
                }
                holder.imageView.visibility = View.GONE
                holder.attachmentView.visibility = View.GONE
                // Rows without content skip buildStatus; only the lock mark for encrypted events
                // is shown.
                holder.statusView.text = if (ev.isEncrypted()) "🔒" else ""
                holder.itemView.setOnClickListener { onItemClick?.invoke(ev) }
                return
            } else {
                Timber.d("content class=%s body=%s", content.javaClass.simpleName, content.body)
                body = when {
                    // Images and videos get no text, files show a paperclip with the file name,
                    // and everything else uses the body as is.
                    content is MessageImageInfoContent || content is MessageVideoContent -> null
                    content is MessageFileContent -> "📎 ${content.fileName}"
                    else -> content.body
                }
            }

            if (content is MessageImageInfoContent || content is MessageVideoContent) {
                val fileUrl = content.getFileUrl()
                // Thumbnail at 600x400, falling back to the full-size URL
                val thumbUrl = contentUrlResolver?.resolveThumbnail(fileUrl, 600, 400, ContentUrlResolver.ThumbnailMethod.SCALE)
                // If the resolver is missing or cannot resolve either URL, the row shows the
                // launcher icon from the else branch below.
                val resolvedUrl = thumbUrl ?: contentUrlResolver?.resolveFullSize(fileUrl)
                holder.bodyView.visibility = View.GONE
                holder.imageView.visibility = View.VISIBLE
                holder.attachmentView.visibility = View.GONE
                if (resolvedUrl != null) {
                    val client = httpClient
                    if (client != null) {
                        // A loader built on the session's client sends the media request with the
                        // session's authentication; the error drawable replaces failed loads.
                        holder.itemView.context.let { ctx ->
                            ImageLoader.Builder(ctx).okHttpClient { client }.build().enqueue(
                                ImageRequest.Builder(ctx)
                                    .data(resolvedUrl)
                                    .crossfade(true)
                                    .memoryCachePolicy(CachePolicy.ENABLED)
                                    .error(R.drawable.ic_tv_launcher)
                                    .target(holder.imageView)
                                    .build()
                            )
                        }
                    } else {
                        holder.imageView.load(resolvedUrl) {
                            crossfade(true)
                            memoryCachePolicy(CachePolicy.ENABLED)
                            error(R.drawable.ic_tv_launcher)
                        }
                    }
                } else {
                    holder.imageView.setImageResource(R.drawable.ic_tv_launcher)
                }
            } else {
                holder.imageView.visibility = View.GONE
                holder.bodyView.visibility = View.VISIBLE
                holder.bodyView.text = body
                holder.attachmentView.visibility = View.GONE
            }

            holder.statusView.text = buildStatus(ev)

            holder.itemView.setOnClickListener { onItemClick?.invoke(ev) }
        }

        /**
         * Example: a SYNCED event whose receipts list the sender and two others gives "✓✓ (read
         * 2)", because receipts from the sender are not counted. Sending states show "…", and a
         * state missing from these lists yields an empty string with no receipt count.
         */
        private fun buildStatus(ev: TimelineEvent): String {
            val sendState = ev.root.sendState
            val sent = when (sendState) {
                SendState.SENT, SendState.SYNCED -> "✓✓"
                SendState.SENDING, SendState.ENCRYPTING -> "…"
                SendState.UNDELIVERED, SendState.FAILED_UNKNOWN_DEVICES -> "⚠"
                else -> ""
            }
            val readBy = ev.readReceipts.count { it.roomMember.userId != ev.senderInfo.userId }
            // The read count is appended only when isSent() reports true and at least one other
            // member has a receipt.
            return if (sent.isNotEmpty()) sent + (if (sendState.isSent() && readBy > 0) " (read $readBy)" else "") else ""
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * Looks each child view up once per holder so binding never repeats findViewById;
     * attachmentView is hidden by every branch of onBindViewHolder.
     */
    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val senderView: TextView = view.findViewById(R.id.messageSender)
        val bodyView: TextView = view.findViewById(R.id.messageBody)
        val imageView: ImageView = view.findViewById(R.id.messageImage)
        val attachmentView: TextView = view.findViewById(R.id.messageAttachment)
        val statusView: TextView = view.findViewById(R.id.messageStatus)
    }
}
