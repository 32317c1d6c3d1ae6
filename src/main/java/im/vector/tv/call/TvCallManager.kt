/*
 * Connects the SDK's call signaling to a local WebRTC peer connection, one call at a time, and
 * publishes the call's progress as a StateFlow of CallUiState. Signaling events arrive through the
 * CallListener callbacks once attachSession registers this object. Outgoing calls start in
 * startOutgoingCall, and incoming ones pass through onCallInviteReceived and then
 * acceptCurrentIncoming. Local SDP and ICE from WebRtcCall go out through activeCall, and remote
 * SDP and candidates are applied to webRtcCall. hangUp, detach and the hangup, reject and
 * other-session callbacks all go through endWebRtc and reset the state to Idle.
 */
package im.vector.tv.call

import android.content.Context
import android.content.Intent

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.call.CallListener
import org.gallarel.android.sdk.api.session.call.MxCall
import org.gallarel.android.sdk.api.session.call.TurnServerResponse
import org.gallarel.android.sdk.api.session.room.model.call.CallAnswerContent
import org.gallarel.android.sdk.api.session.room.model.call.CallAssertedIdentityContent
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidate
import org.gallarel.android.sdk.api.session.room.model.call.CallCandidatesContent
import org.gallarel.android.sdk.api.session.room.model.call.CallHangupContent
import org.gallarel.android.sdk.api.session.room.model.call.CallInviteContent
import org.gallarel.android.sdk.api.session.room.model.call.CallNegotiateContent
import org.gallarel.android.sdk.api.session.room.model.call.CallRejectContent
import org.gallarel.android.sdk.api.session.room.model.call.CallSelectAnswerContent
import org.gallarel.android.sdk.api.session.room.model.call.SdpType
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

import timber.log.Timber

/**
 * One instance is shared through injection. The connection work in startOutgoingCall and
 * acceptIncoming runs in the injected coroutineScope, so that scope's dispatcher decides which
 * thread builds the connection.
 */
@Singleton
class TvCallManager @Inject constructor(
        private val coroutineScope: CoroutineScope
) : CallListener {

    /**
     * The ringing, outgoing or accepted call, and null once it ended. Set before the WebRTC
     * connection is created, because handleLocalSdp and handleLocalIce drop their output while
     * this is null.
     */
    var activeCall: MxCall? = null
        private set

    /**
     * Written by the public methods, by the signaling callbacks on whatever thread delivers them,
     * and by the Main-dispatched connection callback; callState is its read-only view for
     * observers.
     */
    private val _callState = MutableStateFlow<CallUiState>(CallUiState.Idle)
    val callState: StateFlow<CallUiState> = _callState

    /**
     * Set by attachSession and cleared by detach. While it is null, startOutgoingCall,
     * acceptCurrentIncoming and onCallAnswerReceived return without doing anything, and
     * fetchTurnServer yields null.
     */
    private var session: Session? = null
    /**
     * Must be set before any call is built, because createWebRtc throws IllegalStateException
     * without it. It is also the context used to open CallActivity on an invite.
     */
    var appContext: Context? = null

    /**
     * UI hooks. The remote track arrives on Main, the local track is passed from the coroutine
     * that built the connection, and both receive null from endWebRtc.
     */
    var onRemoteVideoTrack: ((VideoTrack?) -> Unit)? = null
    var onLocalVideoTrack: ((VideoTrack?) -> Unit)? = null
    var onConnectionStateChanged: ((Boolean) -> Unit)? = null

    /**
     * A single EGL context is created for the manager's lifetime and handed to every WebRtcCall.
     * getEglBaseContext exposes it, so renderers can share it with the connection.
     */
    private val eglBase = EglBase.create()
    private var webRtcCall: WebRtcCall? = null

    fun getEglBaseContext() = eglBase.eglBaseContext

    /**
     * Until this runs, no signaling events reach the CallListener overrides below.
     */
    fun attachSession(session: Session) {
        this.session = session
        session.callSignalingService().addCallListener(this)
    }

    /**
     * Tears down any connection locally and stops listening. Unlike hangUp, it sends no hangup to
     * the opponent.
     */
    fun detach() {
        session?.callSignalingService()?.removeCallListener(this)
        session = null
        endWebRtc()
        _callState.value = CallUiState.Idle
    }

    /**
     * The two fixed STUN entries always come first, followed by one entry per non-blank TURN uri
     * sharing the response's credentials, with a missing username or password passed as "". A uri
     * the builder rejects is logged and skipped, so the other entries remain. For example, a
     * response with three uris, one of them blank, yields 2 + 2 = 4 servers.
     */
    private fun buildIceServers(turn: TurnServerResponse?): List<PeerConnection.IceServer> {
        val out = mutableListOf<PeerConnection.IceServer>()
        out.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer())
        out.add(PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer())

        if (turn != null) {
            turn.uris?.forEach { uri ->
                if (uri.isNotBlank()) {
                    try {
                        out.add(
                                PeerConnection.IceServer.builder(uri)
                                        .setUsername(turn.username ?: "")
                                        .setPassword(turn.password ?: "")
                                        .createIceServer()
                        )
                    } catch (e: Exception) {
                        Timber.w(e, "Bad TURN uri: $uri")
                    }
                }
            }
        }
        return out
    }

    /**
     * Runs the request on the IO dispatcher. Any Throwable turns into null, so the call still
     * proceeds with the STUN entries only.
     */
    private suspend fun fetchTurnServer(): TurnServerResponse? =
            withContext(Dispatchers.IO) {
                try {
                    session?.callSignalingService()?.getTurnServer()
                } catch (_: Throwable) {
                    null
                }
            }

    /**
     * Returns a connection on which createConnection has already been called. The listener routes
     * local SDP and ICE to signaling through handleLocalSdp and handleLocalIce, and posts track
     * and connectivity changes to the Main dispatcher for the UI hooks.
     */
    private fun createWebRtc(
            isVideo: Boolean,
            isOutgoing: Boolean,
            turn: TurnServerResponse?
    ): WebRtcCall {
        val iceServers = buildIceServers(turn)
        Timber.i("ICE servers: ${iceServers.size} (turn=${turn?.uris?.size ?: 0})")
        val ctx = appContext ?: throw IllegalStateException("appContext not set")

        return WebRtcCall(
                context = ctx,
                eglBase = eglBase,
                isVideo = isVideo,
                isOutgoing = isOutgoing,
                iceServers = iceServers,
                listener = object : WebRtcCall.Listener {
                    override fun onLocalSdpReady(sdp: String, type: WebRtcCall.SdpType) {
                        handleLocalSdp(sdp, type)
                    }

                    override fun onLocalIceCandidate(candidate: IceCandidate) {
                        handleLocalIce(listOf(candidate))
                    }

                    override fun onRemoteStreamAdded(
                            videoTrack: VideoTrack?,
                            audioTrack: AudioTrack?
                    ) {
                        coroutineScope.launch(Dispatchers.Main) {
                            onRemoteVideoTrack?.invoke(videoTrack)
                        }
                    }

                    override fun onConnectionStateChanged(connected: Boolean) {
                        coroutineScope.launch(Dispatchers.Main) {
                            // Only an InCall state gets connected = true. A change back to false
                            // leaves the state's flag untouched and is only forwarded to
                            // onConnectionStateChanged.
                            if (connected) {
                                val cur = _callState.value
                                if (cur is CallUiState.InCall) {
                                    _callState.value = cur.copy(connected = true)
                                }
                            }
                            onConnectionStateChanged?.invoke(connected)
                        }
                    }

                    override fun onError(message: String) {
                        Timber.e("WebRTC error: $message")
                    }
                }
        ).also { it.createConnection() }
    }

    /**
     * With no active call the SDP is dropped. An OFFER is sent as the call's offer, and an ANSWER
     * is sent through accept, so producing the local answer is what accepts the call on the
     * signaling side.
     */
    private fun handleLocalSdp(sdp: String, type: WebRtcCall.SdpType) {
        val call = activeCall ?: return
        when (type) {
            WebRtcCall.SdpType.OFFER -> call.offerSdp(sdp)
            WebRtcCall.SdpType.ANSWER -> call.accept(sdp)
        }
    }

    /**
     * Copies each WebRTC candidate into the SDK's CallCandidate field by field. The listener
     * passes one candidate per call, and an empty list sends nothing.
     */
    private fun handleLocalIce(candidates: List<IceCandidate>) {
        val call = activeCall ?: return
        val mxCandidates = candidates.map {
            CallCandidate(
                    sdpMid = it.sdpMid,
                    sdpMLineIndex = it.sdpMLineIndex,
                    candidate = it.sdp
            )
        }
        if (mxCandidates.isNotEmpty()) {
            call.sendLocalCallCandidates(mxCandidates)
        }
    }

    /**
     * The order matters. The signaling call is created and stored in activeCall before the
     * connection exists, so the offer that createOffer produces later is not dropped by
     * handleLocalSdp. InCall is published before the offer is made. Any exception along the way is
     * logged and the state returns to Idle.
     */
    fun startOutgoingCall(roomId: String, opponentUserId: String, isVideo: Boolean) {
        val session = session ?: return
        coroutineScope.launch {
            try {
                val call = session.callSignalingService().createOutgoingCall(
                        roomId = roomId,
                        otherUserId = opponentUserId,
                        isVideoCall = isVideo
                )
                activeCall = call
                val turn = fetchTurnServer()
                webRtcCall = createWebRtc(
                        isVideo = false,
                        isOutgoing = true,
                        turn = turn
                )
                _callState.value = CallUiState.InCall(
                        callId = call.callId,
                        roomId = roomId,
                        opponentUserId = opponentUserId,
                        isVideo = isVideo,
                        isOutgoing = true,
                        connected = false
                )
                Timber.i("Outgoing call started: ${call.callId}, video=$isVideo")
                webRtcCall?.createOffer()
                onLocalVideoTrack?.invoke(webRtcCall?.getLocalVideoTrack())
            } catch (e: Exception) {
                Timber.e(e, "Failed to start call")
                _callState.value = CallUiState.Idle
            }
        }
    }

    /**
     * The signaling hangup must come first, because endWebRtc clears activeCall.
     */
    fun hangUp() {
        activeCall?.hangUp()
        endWebRtc()
        _callState.value = CallUiState.Idle
    }

    /**
     * activeCall is set synchronously, before the coroutine starts, so the answer produced later
     * reaches call.accept. The remote offer has to be applied before an answer can be created,
     * which is why createAnswer runs in the completion callback of setRemoteDescription.
     */
    fun acceptIncoming(call: MxCall, offerSdp: String) {
        activeCall = call
        coroutineScope.launch {
            val turn = fetchTurnServer()
            webRtcCall = createWebRtc(
                    isVideo = false,
                    isOutgoing = false,
                    turn = turn
            )
            _callState.value = CallUiState.InCall(
                    callId = call.callId,
                    roomId = call.roomId,
                    opponentUserId = call.opponentUserId,
                    isVideo = call.isVideoCall,
                    isOutgoing = false,
                    connected = false
            )
            webRtcCall?.setRemoteDescription(offerSdp, WebRtcCall.SdpType.OFFER) {
                webRtcCall?.createAnswer()
            }
            onLocalVideoTrack?.invoke(webRtcCall?.getLocalVideoTrack())
        }
    }

    /**
     * Acts only when the state is Incoming, the signaling service still knows the call id, and an
     * offer was stored; in every other case it does nothing.
     */
    fun acceptCurrentIncoming() {
        val session = session ?: return
        val state = _callState.value
        if (state is CallUiState.Incoming) {
            val call = session.callSignalingService().getCallWithId(state.callId)
            if (call != null) {
                val offer = state.offerSdp
                if (offer != null) {
                    acceptIncoming(call, offer)
                }
            }
        }
    }

    /**
     * Ends the active call locally. Passing null to the track callbacks lets views release tracks
     * that belonged to the disposed connection.
     */
    private fun endWebRtc() {
        // Once activeCall is cleared, any SDP or ICE the connection emits during or after disposal
        // is dropped by handleLocalSdp and handleLocalIce.
        activeCall = null
        webRtcCall?.dispose()
        webRtcCall = null
        onLocalVideoTrack?.invoke(null)
        onRemoteVideoTrack?.invoke(null)
    }

    // CallListener

    override fun onCallInviteReceived(mxCall: MxCall, callInviteContent: CallInviteContent) {
        // An invite without an SDP offer is logged and ignored. Otherwise the call becomes active
        // and its offer is kept in the Incoming state for acceptCurrentIncoming.
        val offerSdp = callInviteContent.offer?.sdp
        if (offerSdp != null) {
            Timber.i("Incoming call from ${mxCall.opponentUserId}")
            activeCall = mxCall
            _callState.value = CallUiState.Incoming(
                    callId = mxCall.callId,
                    roomId = mxCall.roomId,
                    opponentUserId = mxCall.opponentUserId,
                    isVideo = mxCall.isVideoCall,
                    offerSdp = offerSdp
            )
            // Without appContext the Incoming state is still published, but no screen opens.
            // FLAG_ACTIVITY_NEW_TASK is required because Android needs it to start an activity
            // from a non-Activity context.
            val ctx = appContext ?: return
            ctx.startActivity(
                    Intent(ctx, CallActivity::class.java).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    )
            )
        } else {
            Timber.w("Incoming call without offer")
        }
    }

    /**
     * Ends the local connection and returns to Idle without inspecting the hangup content.
     */
    override fun onCallHangupReceived(callHangupContent: CallHangupContent) {
        Timber.i("Call hangup received")
        endWebRtc()
        _callState.value = CallUiState.Idle
    }

    /**
     * Applies the opponent's answer to the connection set up by startOutgoingCall. Nothing happens
     * without a session, a known call id or an answer SDP.
     */
    override fun onCallAnswerReceived(callAnswerContent: CallAnswerContent) {
        val session = session ?: return
        val call = session.callSignalingService().getCallWithId(callAnswerContent.callId ?: "")
        if (call != null) {
            val answer = callAnswerContent.answer?.sdp
            if (answer != null) {
                Timber.i("Call answered (remote SDP)")
                webRtcCall?.setRemoteDescription(answer, WebRtcCall.SdpType.ANSWER)
            }
        }
    }

    /**
     * Candidates whose candidate string is null or blank are skipped, so three entries with one
     * blank add two. Without a connection the candidates are dropped.
     */
    override fun onCallIceCandidateReceived(
            mxCall: MxCall,
            iceCandidatesContent: CallCandidatesContent
    ) {
        val candidates = iceCandidatesContent.candidates
                .mapNotNull { candidate ->
                    val cand = candidate.candidate
                    if (cand.isNullOrBlank()) {
                        null
                    } else {
                        IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.candidate)
                    }
                }
        if (candidates.isNotEmpty()) {
            webRtcCall?.addRemoteIceCandidates(candidates)
        }
    }

    override fun onCallRejectReceived(callRejectContent: CallRejectContent) {
        Timber.i("Call rejected")
        endWebRtc()
        _callState.value = CallUiState.Idle
    }

    /**
     * Only logged; no connection state changes.
     */
    override fun onCallSelectAnswerReceived(
            callSelectAnswerContent: CallSelectAnswerContent
    ) {
        Timber.d("Call select answer received")
    }

    /**
     * Handles renegotiation. A remote OFFER is applied and answered in the completion callback,
     * and that answer goes out through handleLocalSdp as call.accept. A remote ANSWER is applied
     * directly, and other types are ignored.
     */
    override fun onCallNegotiateReceived(callNegotiateContent: CallNegotiateContent) {
        val description = callNegotiateContent.description
        if (description == null) {
            Timber.d("Call negotiate received without description")
            return
        }
        val sdp = description.sdp
        if (sdp == null) {
            Timber.d("Call negotiate received without SDP")
            return
        }
        val type = description.type
        Timber.d("Call negotiate received: type=$type")
        when (type) {
            SdpType.OFFER -> {
                val wrtc = webRtcCall ?: return
                wrtc.setRemoteDescription(sdp, WebRtcCall.SdpType.OFFER) {
                    webRtcCall?.createAnswer()
                }
            }
            SdpType.ANSWER -> webRtcCall?.setRemoteDescription(sdp, WebRtcCall.SdpType.ANSWER)
            else -> {}
        }
    }

    /**
     * Another session took over the call, so the call ends only locally and no hangup is sent.
     */
    override fun onCallManagedByOtherSession(callId: String) {
        Timber.i("Call managed by other session: $callId")
        endWebRtc()
        _callState.value = CallUiState.Idle
    }

    /**
     * Only logged.
     */
    override fun onCallAssertedIdentityReceived(
            callAssertedIdentityContent: CallAssertedIdentityContent
    ) {
        Timber.d("Call asserted identity received")
    }

    /**
     * Turns the local audio on or off as the inverse of muted. Without a connection the call does
     * nothing.
     */
    fun setMuted(muted: Boolean) {
        webRtcCall?.setAudioEnabled(!muted)
    }
}
