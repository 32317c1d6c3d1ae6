// Stand-in for org.jitsi.meet.sdk.JitsiMeetView of the Jitsi Meet SDK, which cannot run here (its
// React Native conference engine needs a device and a Jitsi server). An empty FrameLayout that keeps
// the options it joined with and answers through LocalBroadcastManager as the SDK does: join reports
// CONFERENCE_JOINED; the set-audio/video-muted intents report AUDIO_/VIDEO_MUTED_CHANGED with the new
// value; hang up reports CONFERENCE_TERMINATED, then READY_TO_CLOSE.
package org.jitsi.meet.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.FrameLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class JitsiMeetView(context: Context) : FrameLayout(context) {

    /** The options of the last [join]; null before any. */
    var options: JitsiMeetConferenceOptions? = null
        private set

    private var listening = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val muted = intent.getBooleanExtra(BroadcastIntentHelper.EXTRA_MUTED, false)
            when (intent.action) {
                BroadcastIntentHelper.ACTION_SET_AUDIO_MUTED ->
                    send(BroadcastEvent.Type.AUDIO_MUTED_CHANGED, mapOf("muted" to muted))
                BroadcastIntentHelper.ACTION_SET_VIDEO_MUTED ->
                    send(BroadcastEvent.Type.VIDEO_MUTED_CHANGED, mapOf("muted" to muted))
                BroadcastIntentHelper.ACTION_HANG_UP -> {
                    send(BroadcastEvent.Type.CONFERENCE_TERMINATED, mapOf("url" to conferenceUrl()))
                    send(BroadcastEvent.Type.READY_TO_CLOSE, emptyMap())
                }
            }
        }
    }

    fun join(options: JitsiMeetConferenceOptions?) {
        this.options = options
        if (!listening) {
            val filter = IntentFilter().apply {
                addAction(BroadcastIntentHelper.ACTION_HANG_UP)
                addAction(BroadcastIntentHelper.ACTION_SET_AUDIO_MUTED)
                addAction(BroadcastIntentHelper.ACTION_SET_VIDEO_MUTED)
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
            listening = true
        }
        send(BroadcastEvent.Type.CONFERENCE_JOINED, mapOf("url" to conferenceUrl()))
    }

    fun dispose() {
        if (listening) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
            listening = false
        }
    }

    private fun conferenceUrl(): String =
            "${options?.serverURL?.toString()?.trimEnd('/') ?: ""}/${options?.room ?: ""}"

    private fun send(type: BroadcastEvent.Type, data: Map<String, Any?>) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(BroadcastEvent(type, data).buildIntent())
    }
}
