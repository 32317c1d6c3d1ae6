package im.vector.tv.call

import android.content.Context

import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

import timber.log.Timber

/**
 * One 1:1 call's WebRTC side: a peer connection with the given ICE servers, the local audio track
 * (and for a video call a local video track), offer/answer and ICE candidates. Everything it learns
 * goes to [listener]; the engine may call back on its own threads.
 */
class WebRtcCall(
        private val context: Context,
        private val eglBase: EglBase,
        private val isVideo: Boolean,
        private val isOutgoing: Boolean,
        private val iceServers: List<PeerConnection.IceServer>,
        private val listener: Listener
) {

    interface Listener {
        fun onLocalSdpReady(sdp: String, type: SdpType)

        fun onLocalIceCandidate(candidate: IceCandidate)

        fun onRemoteStreamAdded(videoTrack: VideoTrack?, audioTrack: AudioTrack?)

        fun onConnectionStateChanged(connected: Boolean)

        fun onError(message: String)
    }

    enum class SdpType { OFFER, ANSWER }

    private var factory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var localAudioTrack: AudioTrack? = null
    private var localVideoTrack: VideoTrack? = null

    /** Remote candidates that arrived before the remote description; added once it is set. */
    private val pendingCandidates = mutableListOf<IceCandidate>()

    private val connectionObserver = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            listener.onLocalIceCandidate(candidate)
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            Timber.d("Peer connection state: $newState")
            when (newState) {
                PeerConnection.PeerConnectionState.CONNECTED -> listener.onConnectionStateChanged(true)
                PeerConnection.PeerConnectionState.DISCONNECTED,
                PeerConnection.PeerConnectionState.FAILED -> listener.onConnectionStateChanged(false)
                else -> {}
            }
        }

        override fun onAddStream(stream: MediaStream) {
            listener.onRemoteStreamAdded(stream.videoTracks.firstOrNull(), stream.audioTracks.firstOrNull())
        }
    }

    /**
     * Creates the factory, the peer connection and the local tracks. Must run before any other
     * method; on failure the listener gets onError and the other methods report that there is no
     * connection.
     */
    fun createConnection() {
        Timber.i("Creating peer connection: outgoing=$isOutgoing, video=$isVideo, ${iceServers.size} ICE servers")
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                        .createInitializationOptions()
        )
        val factory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
                .createPeerConnectionFactory()
        this.factory = factory

        val pc = factory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), connectionObserver)
        if (pc == null) {
            listener.onError("Could not create the peer connection")
            return
        }
        peerConnection = pc

        val audioSource = factory.createAudioSource(MediaConstraints())
        this.audioSource = audioSource
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource).also {
            pc.addTrack(it, listOf(STREAM_ID))
        }
        if (isVideo) {
            // The camera's frames reach the track through this source once a capturer feeds it.
            val videoSource = factory.createVideoSource(false)
            this.videoSource = videoSource
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource).also {
                pc.addTrack(it, listOf(STREAM_ID))
            }
        }
    }

    /** Creates an offer, sets it as the local description, then reports it. */
    fun createOffer() = createLocalDescription(SdpType.OFFER)

    /** Creates an answer to the remote offer, sets it as the local description, then reports it. */
    fun createAnswer() = createLocalDescription(SdpType.ANSWER)

    private fun createLocalDescription(type: SdpType) {
        val pc = peerConnection ?: return listener.onError("No peer connection for the local $type")
        val observer = object : SdpObserverAdapter() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                pc.setLocalDescription(object : SdpObserverAdapter() {
                    override fun onSetSuccess() {
                        listener.onLocalSdpReady(sdp.description, type)
                    }

                    override fun onSetFailure(error: String?) {
                        listener.onError("Setting the local $type failed: $error")
                    }
                }, sdp)
            }

            override fun onCreateFailure(error: String?) {
                listener.onError("Creating the $type failed: $error")
            }
        }
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", isVideo.toString()))
        }
        when (type) {
            SdpType.OFFER -> pc.createOffer(observer, constraints)
            SdpType.ANSWER -> pc.createAnswer(observer, constraints)
        }
    }

    /**
     * Applies the remote offer or answer. [onDone] runs once it is set (an answer to a remote offer
     * can only be created then); candidates that waited for it are added first.
     */
    fun setRemoteDescription(sdp: String, type: SdpType, onDone: (() -> Unit)? = null) {
        val pc = peerConnection ?: return listener.onError("No peer connection for the remote $type")
        val sdpType = when (type) {
            SdpType.OFFER -> SessionDescription.Type.OFFER
            SdpType.ANSWER -> SessionDescription.Type.ANSWER
        }
        pc.setRemoteDescription(object : SdpObserverAdapter() {
            override fun onSetSuccess() {
                val waiting = synchronized(pendingCandidates) {
                    pendingCandidates.toList().also { pendingCandidates.clear() }
                }
                waiting.forEach { pc.addIceCandidate(it) }
                onDone?.invoke()
            }

            override fun onSetFailure(error: String?) {
                listener.onError("Setting the remote $type failed: $error")
            }
        }, SessionDescription(sdpType, sdp))
    }

    /** Adds the remote candidates, or keeps them until the remote description is set. */
    fun addRemoteIceCandidates(candidates: List<IceCandidate>) {
        val pc = peerConnection ?: return listener.onError("No peer connection for remote candidates")
        synchronized(pendingCandidates) {
            if (pc.remoteDescription == null) {
                pendingCandidates.addAll(candidates)
                return
            }
        }
        candidates.forEach { candidate ->
            if (!pc.addIceCandidate(candidate)) listener.onError("Remote candidate rejected: ${candidate.sdp}")
        }
    }

    fun getLocalVideoTrack(): VideoTrack? = localVideoTrack

    /** Enables or disables the microphone track (mute). */
    fun setAudioEnabled(enabled: Boolean) {
        localAudioTrack?.setEnabled(enabled)
    }

    /** Closes the connection and releases tracks, sources and the factory. */
    fun dispose() {
        peerConnection?.dispose()
        peerConnection = null
        localVideoTrack?.dispose()
        localVideoTrack = null
        localAudioTrack?.dispose()
        localAudioTrack = null
        videoSource?.dispose()
        videoSource = null
        audioSource?.dispose()
        audioSource = null
        factory?.dispose()
        factory = null
        synchronized(pendingCandidates) { pendingCandidates.clear() }
    }

    private companion object {
        const val STREAM_ID = "ARDAMS"
        const val AUDIO_TRACK_ID = "ARDAMSa0"
        const val VIDEO_TRACK_ID = "ARDAMSv0"
    }
}
