// Stand-in for org.webrtc.PeerConnection of the WebRTC library, which cannot run here (no native
// media engine, no network but loopback). No media flows: an offer or answer is SDP text built from
// the added tracks, setting the first local description yields one host candidate on 127.0.0.1, a
// remote description with audio/video sections yields a remote stream, and the connection reports
// CONNECTED once both descriptions are set. Callbacks run synchronously on the calling thread.
package org.webrtc

import java.util.concurrent.atomic.AtomicInteger

/**
 * Records descriptions and candidates and calls the observer itself, so WebRTC's asynchronous
 * signaling-thread callbacks, ICE checks and DTLS never happen; its Observer has only three of
 * WebRTC's many callbacks.
 */
class PeerConnection internal constructor(
        val configuration: RTCConfiguration,
        private val observer: Observer
) {

    class IceServer private constructor(
            val urls: List<String>,
            val username: String,
            val password: String
    ) {
        class Builder internal constructor(private val urls: List<String>) {
            private var username = ""
            private var password = ""

            fun setUsername(username: String): Builder = apply { this.username = username }

            fun setPassword(password: String): Builder = apply { this.password = password }

            fun createIceServer(): IceServer = IceServer(urls, username, password)
        }

        companion object {
            @JvmStatic
            fun builder(uri: String): Builder = Builder(listOf(uri))
        }
    }

    class RTCConfiguration(val iceServers: List<IceServer>)

    enum class PeerConnectionState { NEW, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    /** The connection's events. */
    interface Observer {
        fun onIceCandidate(candidate: IceCandidate)

        fun onConnectionChange(newState: PeerConnectionState)

        /** A remote description announced audio and/or video: the remote tracks. */
        fun onAddStream(stream: MediaStream)
    }

    private val number = counter.incrementAndGet()
    private val iceUfrag = "standin$number"
    private val localTracks = mutableListOf<MediaStreamTrack>()
    private val addedCandidates = mutableListOf<IceCandidate>()
    private var state = PeerConnectionState.NEW
    private var sdpVersion = 1
    private var gathered = false
    private var remoteStreamAdded = false

    var localDescription: SessionDescription? = null
        private set
    var remoteDescription: SessionDescription? = null
        private set

    /** The remote candidates given to [addIceCandidate], in order. */
    val remoteCandidates: List<IceCandidate> get() = addedCandidates.toList()

    /**
     * Returns nothing, unlike WebRTC, whose addTrack returns an RtpSender.
     */
    fun addTrack(track: MediaStreamTrack, streamIds: List<String>) {
        localTracks.add(track)
    }

    /**
     * The constraints are ignored here, while WebRTC reads them, for example OfferToReceiveAudio.
     */
    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) =
            create(observer, SessionDescription.Type.OFFER)

    fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) =
            create(observer, SessionDescription.Type.ANSWER)

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) {
        if (state == PeerConnectionState.CLOSED) return observer.onSetFailure(CLOSED_ERROR)
        localDescription = sdp
        observer.onSetSuccess()
        if (!gathered) {
            gathered = true
            val port = 50000 + number
            this.observer.onIceCandidate(IceCandidate(
                    "0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 $port typ host generation 0 ufrag $iceUfrag"
            ))
        }
        connectIfReady()
    }

    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) {
        if (state == PeerConnectionState.CLOSED) return observer.onSetFailure(CLOSED_ERROR)
        if (!sdp.description.startsWith("v=0")) return observer.onSetFailure("Failed to parse SessionDescription")
        remoteDescription = sdp
        if (!remoteStreamAdded) {
            val kinds = sdp.description.lines().filter { it.startsWith("m=") }.map { it.substring(2).substringBefore(' ') }
            val audio = kinds.filter { it == "audio" }.map { AudioTrack() }
            val video = kinds.filter { it == "video" }.map { VideoTrack() }
            if (audio.isNotEmpty() || video.isNotEmpty()) {
                remoteStreamAdded = true
                this.observer.onAddStream(MediaStream(audio, video))
            }
        }
        observer.onSetSuccess()
        connectIfReady()
    }

    fun addIceCandidate(candidate: IceCandidate): Boolean {
        if (state == PeerConnectionState.CLOSED) return false
        addedCandidates.add(candidate)
        return true
    }

    fun close() {
        state = PeerConnectionState.CLOSED
    }

    fun dispose() {
        close()
        localTracks.clear()
    }

    private fun create(observer: SdpObserver, type: SessionDescription.Type) {
        if (state == PeerConnectionState.CLOSED) return observer.onCreateFailure(CLOSED_ERROR)
        observer.onCreateSuccess(SessionDescription(type, buildSdp()))
    }

    /** One m= line per added track. */
    private fun buildSdp(): String {
        val lines = mutableListOf("v=0", "o=- ${4000000000L + number} ${sdpVersion++} IN IP4 127.0.0.1", "s=-", "t=0 0")
        localTracks.forEach { lines += "m=${it.kind()} 9 UDP/TLS/RTP/SAVPF " + if (it.kind() == "video") "96" else "111" }
        return lines.joinToString("\r\n", postfix = "\r\n")
    }

    private fun connectIfReady() {
        // WebRTC would first pass through CONNECTING and wait for ICE and DTLS to succeed before
        // reporting CONNECTED.
        if (state == PeerConnectionState.NEW && localDescription != null && remoteDescription != null) {
            state = PeerConnectionState.CONNECTED
            observer.onConnectionChange(state)
        }
    }

    private companion object {
        const val CLOSED_ERROR = "PeerConnection is closed"
        val counter = AtomicInteger()
    }
}
