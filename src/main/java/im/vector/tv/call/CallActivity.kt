/*
 * Shows a TV call screen driven by TvCallManager. It renders each emitted CallUiState into status
 * text and button visibility, and attaches the manager's video tracks to two WebRTC renderers. It
 * closes itself once a call it has seen returns to Idle. Touch buttons and remote keys (back,
 * D-pad up, center/enter) lead to the same accept and hang-up calls. The renderers must be
 * initialized before tracks arrive, and they are released on destroy together with the track
 * callbacks.
 */
package im.vector.tv.call

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import im.vector.tv.R
import im.vector.tv.session.TvSessionManager

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.webrtc.SurfaceViewRenderer

/** Call UI designed for TV / D-pad remote. */
@AndroidEntryPoint
class CallActivity : Hilt_CallActivity() {

    @Inject lateinit var sessionManager: TvSessionManager
    @Inject lateinit var callManager: TvCallManager

    private lateinit var statusView: TextView
    private lateinit var opponentView: TextView
    private lateinit var remoteView: SurfaceViewRenderer
    private lateinit var localView: SurfaceViewRenderer
    private lateinit var toolbar: LinearLayout
    private lateinit var acceptBtn: Button
    private lateinit var hangUpBtn: Button
    private lateinit var micToggleBtn: Button

    private var toolbarVisible = true
    private var isMuted = false
    private var hadCall = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)

        statusView = findViewById(R.id.callStatus)
        opponentView = findViewById(R.id.callOpponent)
        remoteView = findViewById(R.id.remoteVideo)
        localView = findViewById(R.id.localVideo)
        toolbar = findViewById(R.id.callToolbar)
        acceptBtn = findViewById(R.id.acceptBtn)
        hangUpBtn = findViewById(R.id.hangUpBtn)
        micToggleBtn = findViewById(R.id.micToggleBtn)

        // Both renderers use the manager's EGL context and must be initialized before any track
        // sink is added. The local view is marked as a media overlay so that it draws above the
        // remote view.
        remoteView.init(callManager.getEglBaseContext(), null)
        remoteView.setEnableHardwareScaler(true)
        remoteView.setZOrderMediaOverlay(false)
        localView.init(callManager.getEglBaseContext(), null)
        localView.setEnableHardwareScaler(true)
        localView.setZOrderMediaOverlay(true)

        // Track callbacks may fire off the main thread, so sinks are attached on the UI thread. A
        // null track is ignored.
        callManager.onRemoteVideoTrack = { track ->
            runOnUiThread { track?.addSink(remoteView) }
        }
        callManager.onLocalVideoTrack = { track ->
            runOnUiThread { track?.addSink(localView) }
        }

        // Buttons (visible via toolbar)
        acceptBtn.setOnClickListener { callManager.acceptCurrentIncoming() }
        hangUpBtn.setOnClickListener {
            callManager.hangUp()
            finish()
        }
        micToggleBtn.setOnClickListener {
            // The mute state is tracked only in this activity. The label names the next action:
            // after muting, it reads "unmute".
            isMuted = !isMuted
            callManager.setMuted(isMuted)
            micToggleBtn.text = getString(if (isMuted) R.string.jitsi_unmute else R.string.jitsi_mute)
        }

        // Bind UI state to call state
        lifecycleScope.launch {
            // hadCall keeps an Idle state at launch from closing the screen. Example: Idle does
            // nothing, Incoming sets hadCall, and a later Idle finishes. hadCall is set after the
            // Idle check, so an Idle that follows Incoming is caught.
            callManager.callState.collectLatest { state ->
                render(state)
                if (state is CallUiState.Idle && hadCall) {
                    finish()
                }
                if (state is CallUiState.Incoming || state is CallUiState.InCall) {
                    hadCall = true
                }
            }
        }

        // Initial render
        render(callManager.callState.value)
    }

    private fun render(state: CallUiState) {
        when (state) {
            is CallUiState.Idle -> {
                statusView.text = "No call"
                opponentView.text = ""
                acceptBtn.visibility = View.GONE
                micToggleBtn.visibility = View.GONE
                hangUpBtn.visibility = View.GONE
                toolbar.visibility = View.GONE
            }
            is CallUiState.Incoming -> {
                statusView.text = "Incoming call"
                opponentView.text = state.opponentUserId
                acceptBtn.visibility = View.VISIBLE
                acceptBtn.text = getString(R.string.call_accept)
                hangUpBtn.visibility = View.VISIBLE
                hangUpBtn.text = getString(R.string.call_decline)
                micToggleBtn.visibility = View.GONE
                toolbar.visibility = View.VISIBLE
            }
            is CallUiState.InCall -> {
                // Connected takes precedence. Otherwise the direction decides between "Calling..."
                // and "Answering...".
                statusView.text = if (state.connected) "Connected" else if (state.isOutgoing) "Calling..." else "Answering..."
                opponentView.text = state.opponentUserId
                acceptBtn.visibility = View.GONE
                hangUpBtn.visibility = View.VISIBLE
                hangUpBtn.text = getString(R.string.jitsi_hangup)
                micToggleBtn.visibility = View.VISIBLE
                toolbar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Back always hangs up and closes, whatever the state. Center/enter consumes the key only for
     * an incoming call. Otherwise it returns false, so default handling, such as clicking a
     * focused button, still applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                callManager.hangUp()
                finish()
                true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                toggleToolbar()
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (callManager.callState.value is CallUiState.Incoming) {
                    callManager.acceptCurrentIncoming()
                    true
                } else {
                    false
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun toggleToolbar() {
        // The flag follows only these toggles, while render() also sets the toolbar's visibility
        // directly.
        toolbarVisible = !toolbarVisible
        toolbar.visibility = if (toolbarVisible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.release()
        localView.release()
        // Clearing the callbacks stops the manager from delivering tracks to released renderers of
        // a destroyed activity.
        callManager.onRemoteVideoTrack = null
        callManager.onLocalVideoTrack = null
    }
}
