package im.vector.tv.call

import java.util.UUID
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.Room

/**
 * A room's Jitsi widget: the state event of type [WIDGET_EVENT_TYPE] whose content type is "jitsi".
 * [widgetId] is the event's state key.
 */
data class JitsiWidget(
    val widgetId: String,
    val domain: String,
    val conferenceId: String,
)

/** What [TvJitsiActivity] joins the conference with. */
data class JitsiConference(
    val jitsiUrl: String,
    val confId: String,
    val subject: String,
    val displayName: String,
    val avatarUrl: String?,
    val enableVideo: Boolean,
    /** Null: the widgets this app creates and reads ask for no token. */
    val token: String?,
)

/**
 * Group calls over Jitsi: finds or creates the room's Jitsi widget (a room state event, so the
 * other members see the call) and gathers what the Jitsi Meet SDK needs to join it.
 */
class TvJitsiService(private val session: Session) {

    companion object {
        const val WIDGET_EVENT_TYPE = "im.vector.modular.widgets"
        const val WIDGET_TYPE_JITSI = "jitsi"
        const val JITSI_DOMAIN = "meet.jitsi-host.example"
    }

    /** The room's Jitsi widget from its current state, or null when it has none. */
    suspend fun findExistingJitsiWidget(roomId: String): JitsiWidget? =
        session.roomService().getRoom(roomId)
            ?.stateService()
            ?.getStateEvents(WIDGET_EVENT_TYPE)
            ?.firstNotNullOfOrNull { it.toJitsiWidget() }

    /** Adds a new Jitsi widget to the room's state and returns it. */
    suspend fun createJitsiWidget(roomId: String, isVideo: Boolean): JitsiWidget {
        val room = requireRoom(roomId)
        val widgetId = "jitsi_" + UUID.randomUUID().toString().replace("-", "")
        // Jitsi room names: letters only, so the id survives any URL or conference naming rule.
        val conferenceId = UUID.randomUUID().toString().replace("-", "").map { 'a' + it.digitToInt(16) }.joinToString("")
        val widget = JitsiWidget(widgetId, JITSI_DOMAIN, conferenceId)
        val content = mapOf(
            "type" to WIDGET_TYPE_JITSI,
            "url" to "https://$JITSI_DOMAIN/$conferenceId",
            "name" to "Jitsi",
            "id" to widgetId,
            "data" to mapOf(
                "domain" to JITSI_DOMAIN,
                "conferenceId" to conferenceId,
                "isAudioOnly" to !isVideo,
            ),
        )
        room.stateService().sendStateEvent(WIDGET_EVENT_TYPE, widgetId, content)
        return widget
    }

    /** The conference of [widget] as the own user joins it in this room. */
    suspend fun joinConference(roomId: String, widget: JitsiWidget, isVideo: Boolean): JitsiConference {
        val room = requireRoom(roomId)
        val me = session.userService().getUser(session.myUserId)
        return JitsiConference(
            jitsiUrl = "https://${widget.domain}",
            confId = widget.conferenceId,
            subject = room.roomSummary()?.displayName ?: roomId,
            displayName = me?.displayName ?: session.myUserId,
            avatarUrl = session.contentUrlResolver().resolveFullSize(me?.avatarUrl),
            enableVideo = isVideo,
            token = null,
        )
    }

    private fun requireRoom(roomId: String): Room =
        session.roomService().getRoom(roomId) ?: throw IllegalStateException("Unknown room $roomId")

    private fun Event.toJitsiWidget(): JitsiWidget? {
        val content = content ?: return null
        if (content["type"] != WIDGET_TYPE_JITSI) return null
        val data = content["data"] as? Map<*, *> ?: return null
        val conferenceId = data["conferenceId"] as? String ?: return null
        return JitsiWidget(
            widgetId = stateKey ?: content["id"] as? String ?: return null,
            domain = data["domain"] as? String ?: JITSI_DOMAIN,
            conferenceId = conferenceId,
        )
    }
}
