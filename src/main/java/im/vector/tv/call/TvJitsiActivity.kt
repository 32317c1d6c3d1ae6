/*
 * Runs one Jitsi call for the room whose id comes in the launch intent, hosting a single
 * `JitsiMeetView` inside the layout's `jitsiLayout` frame. `onCreate` reads the extras, registers
 * a local broadcast receiver and builds the view, then `joinConference` resolves a widget through
 * `TvJitsiService` and hands the resulting options to the view. Commands flow out as local
 * broadcasts built by `BroadcastIntentHelper`, and SDK events flow back through the receiver into
 * `onBroadcastEvent`. `isMuted` and `isCamOff` are shared by both directions: the buttons flip
 * them immediately, and SDK mute events overwrite them with the reported value. Host lifecycle,
 * activity-result and permission callbacks are forwarded to `JitsiMeetActivityDelegate`.
 */
package im.vector.tv.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.modules.core.PermissionListener
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.session.TvSessionManager
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.BroadcastIntentHelper
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetActivityInterface
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.jitsi.meet.sdk.JitsiMeetView
import timber.log.Timber

/**
 * Fullscreen Jitsi call activity for Android TV.
 *
 * Finds or creates the room's Jitsi widget in a coroutine, joins the conference,
 * then displays [JitsiMeetView] as the single fullscreen participant view.
 *
 * Remote controls:
 *   D-pad ↑  → show/hide bottom toolbar
 *   back / MEDIA_STOP / ESCAPE → hang up
 *   On-screen buttons → mic / camera / hang up
 */
@AndroidEntryPoint
class TvJitsiActivity : Hilt_TvJitsiActivity(), JitsiMeetActivityInterface {

    /**
     * Intent extra keys read in `onCreate`; callers starting this activity must use these names.
     */
    companion object {
        const val EXTRA_ROOM_ID = "room_id"
        const val EXTRA_VIDEO   = "video"
    }

    @Inject lateinit var sessionManager: TvSessionManager

    private var jitsiMeetView: JitsiMeetView? = null
    /**
     * Defaults that `onCreate` overwrites from the intent extras before `joinConference` reads
     * them.
     */
    private var isVideo  = true
    private var roomId   = ""
    /**
     * Local mirror of the call's mic and camera state, used only to pick button labels and the
     * value sent in the next toggle broadcast.
     */
    private var isMuted  = false
    private var isCamOff = false

    /**
     * Registered in `onCreate` and unregistered in `onDestroy`, so SDK events only arrive while
     * the activity exists.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            onBroadcastEvent(BroadcastEvent(intent))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jitsi)

        // A missing video extra means a video call; a missing room id becomes an empty string that
        // is still passed to the service.
        isVideo = intent.getBooleanExtra(EXTRA_VIDEO, true)
        roomId  = intent.getStringExtra(EXTRA_ROOM_ID) ?: ""

        // Register for Jitsi broadcast events (ready to close, conference terminated, etc.)
        val filter = IntentFilter()
        // Every SDK event type is subscribed; `onBroadcastEvent` decides which ones matter.
        for (type in BroadcastEvent.Type.values()) filter.addAction(type.action)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)

        // Add JitsiMeetView programmatically
        jitsiMeetView = JitsiMeetView(this).also { view ->
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            // The view must exist before `joinConference` runs, because the coroutine calls `join`
            // on it through the nullable field.
            findViewById<FrameLayout>(R.id.jitsiLayout).addView(view)
        }

        findViewById<Button>(R.id.hangUpBtn).setOnClickListener { hangUp() }
        findViewById<Button>(R.id.micToggleBtn).setOnClickListener { toggleMute() }
        findViewById<Button>(R.id.camToggleBtn).setOnClickListener { toggleCamera() }

        // Keep the Jitsi view out of D-pad focus
        jitsiMeetView?.isFocusable = false
        jitsiMeetView?.isFocusableInTouchMode = false

        // Called last, so the receiver is already listening and the view is attached when the join
        // starts.
        joinConference()
    }

    override fun onDestroy() {
        // Unregister failures are swallowed so that `dispose` and the delegate teardown still run.
        try { LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver) } catch (_: Exception) {}
        jitsiMeetView?.dispose()
        JitsiMeetActivityDelegate.onHostDestroy(this)
        super.onDestroy()
    }

    private fun onBroadcastEvent(event: BroadcastEvent) {
        Timber.d("Jitsi broadcast: type=%s", event.type)
        when (event.type) {
            BroadcastEvent.Type.READY_TO_CLOSE -> {
                Timber.d("Jitsi ready to close")
                finish()
            }
            // Only a clean termination closes the screen; with an `error` entry the activity stays
            // open and the error is only logged.
            BroadcastEvent.Type.CONFERENCE_TERMINATED -> {
                val error = event.data["error"]
                if (error == null) {
                    Timber.d("Jitsi conference terminated — closing")
                    finish()
                } else {
                    Timber.w("Jitsi conference terminated with error: %s", error)
                }
            }
            BroadcastEvent.Type.AUDIO_MUTED_CHANGED -> {
                // A missing or non-Boolean `muted` value leaves the state and label unchanged.
                val muted = event.data["muted"] as? Boolean ?: return
                isMuted = muted
                findViewById<Button>(R.id.micToggleBtn)?.text =
                    getString(if (isMuted) R.string.jitsi_unmute else R.string.jitsi_mute)
            }
            BroadcastEvent.Type.VIDEO_MUTED_CHANGED -> {
                val muted = event.data["muted"] as? Boolean ?: return
                isCamOff = muted
                findViewById<Button>(R.id.camToggleBtn)?.text =
                    getString(if (isCamOff) R.string.jitsi_cam_on else R.string.jitsi_cam_off)
            }
            else -> { /* ignore other events */ }
        }
    }

    // ── Conference setup ────────────────────────────────────────────────────────

    private fun joinConference() {
        // Without a session, no coroutine is started: a toast is shown and the activity finishes
        // at once.
        val session = sessionManager.session ?: run {
            Toast.makeText(this, "No session", Toast.LENGTH_SHORT).show()
            finish(); return
        }
        val service = TvJitsiService(session)

        // Runs on the main dispatcher so that `join` and the failure toast touch views on the UI
        // thread; `lifecycleScope` cancels the work if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // An existing widget in the room is reused, and a new one is created only when the
                // lookup returns null.
                val widget     = service.findExistingJitsiWidget(roomId) ?: service.createJitsiWidget(roomId, isVideo)
                val conference = service.joinConference(roomId, widget, isVideo)

                val userInfo = JitsiMeetUserInfo().apply {
                    displayName = conference.displayName
                    // `URL(it)` throws on a malformed avatar string, which lands in the catch
                    // below and aborts the whole join.
                    conference.avatarUrl?.let { avatar = URL(it) }
                }

                // Video starts muted when the conference disables it, e.g. `enableVideo = false`
                // gives `setVideoMuted(true)`. `isCamOff` stays false until a VIDEO_MUTED_CHANGED
                // event arrives.
                val options = JitsiMeetConferenceOptions.Builder()
                    .setVideoMuted(!conference.enableVideo)
                    .setUserInfo(userInfo)
                    .setToken(conference.token)
                    .apply {
                        // Unlike the avatar, a malformed server URL is tolerated: `setServerURL`
                        // is simply skipped.
                        val urlObj = runCatching { URL(conference.jitsiUrl) }.getOrNull()
                        if (urlObj != null) setServerURL(urlObj)
                    }
                    // Feature flags — disable chat, invite and sharing
                    .setFeatureFlag("chat.enabled", false)
                    .setFeatureFlag("invite.enabled", false)
                    .setFeatureFlag("add-people.enabled", false)
                    .setFeatureFlag("video-share.enabled", false)
                    .setFeatureFlag("call-integration.enabled", false)
                    // Allow screen sharing
                    .setFeatureFlag("screen-sharing", true)
                    // Config overrides
                    .setConfigOverride("disableScreensharing", false)
                    .setConfigOverride("websocket", "https://meet.jitsi-host.example/http-bind")
                    .setConfigOverride("bosh",      "https://meet.jitsi-host.example/http-bind")
                    .setRoom(conference.confId)
                    .setSubject(conference.subject)
                    .build()

                jitsiMeetView?.join(options)
            } catch (e: Exception) {
                Timber.e(e, "Failed to join Jitsi conference")
                Toast.makeText(this@TvJitsiActivity, "Join failed: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    // ── Lifecycle + hangup ──────────────────────────────────────────────────────

    override fun onResume() {
        super.onResume()
        // `onHostPause` is tied to `onStop`, not `onPause`, so the SDK keeps running while the
        // activity is only partly hidden.
        JitsiMeetActivityDelegate.onHostResume(this)
    }

    override fun onStop() {
        JitsiMeetActivityDelegate.onHostPause(this)
        super.onStop()
    }

    /**
     * Back hangs up the call instead of plain activity dismissal.
     */
    @Deprecated("Use OnBackPressedDispatcher instead")
    override fun onBackPressed() { hangUp() }

    // ── Remote control keys ──────────────────────────────────────────────────────

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                // Only these keys are consumed; every other key, including other D-pad directions,
                // reaches the default handling for focus navigation.
                KeyEvent.KEYCODE_DPAD_UP -> { toggleToolbar(); return true }
                // MEDIA_STOP / ESCAPE → hang up
                KeyEvent.KEYCODE_MEDIA_STOP,
                KeyEvent.KEYCODE_ESCAPE -> { hangUp(); return true }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Starts true, so the first D-pad up press hides the toolbar.
     */
    private var toolbarVisible = true

    private fun toggleToolbar() {
        // If the layout has no toolbar, the flag is left untouched so it stays in step with the
        // view.
        val toolbar = findViewById<LinearLayout>(R.id.toolbar) ?: return
        toolbarVisible = !toolbarVisible
        toolbar.visibility = if (toolbarVisible) View.VISIBLE else View.GONE
    }

    private fun hangUp() {
        Timber.d("Jitsi: hanging up")
        // The activity finishes right after sending the hang-up, without waiting for
        // READY_TO_CLOSE.
        val intent = BroadcastIntentHelper.buildHangUpIntent()
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        finish()
    }

    private fun toggleMute() {
        // The state flips before the broadcast. From unmuted, `isMuted` becomes true, the label
        // switches to the unmute string, and `true` is sent. A later AUDIO_MUTED_CHANGED event
        // overwrites the flag with what the SDK reports.
        isMuted = !isMuted
        findViewById<Button>(R.id.micToggleBtn)?.text =
            getString(if (isMuted) R.string.jitsi_unmute else R.string.jitsi_mute)
        val intent = BroadcastIntentHelper.buildSetAudioMutedIntent(isMuted)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    private fun toggleCamera() {
        // Same optimistic flip as `toggleMute`, reconciled by VIDEO_MUTED_CHANGED.
        isCamOff = !isCamOff
        findViewById<Button>(R.id.camToggleBtn)?.text =
            getString(if (isCamOff) R.string.jitsi_cam_on else R.string.jitsi_cam_off)
        val intent = BroadcastIntentHelper.buildSetVideoMutedIntent(isCamOff)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    // ── Permission + activity result delegates ──────────────────────────────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK sees results only after the normal activity handling has run.
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so that permission requests started through `requestPermissions` below can
        // complete.
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener?) {
        // The SDK requests its runtime permissions through this host method and keeps the
        // `listener` to be called on the result.
        JitsiMeetActivityDelegate.requestPermissions(this, permissions, requestCode, listener)
    }
}
