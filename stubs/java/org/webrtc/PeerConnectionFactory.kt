// Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC library, which cannot run here (no
// native media engine): it creates the plain stand-in connections, sources and tracks of this package.
package org.webrtc

import android.content.Context

class PeerConnectionFactory private constructor() {

    /** Options for [initialize]; the stand-in has no native library to load with them. */
    class InitializationOptions private constructor() {

        class Builder internal constructor() {
            fun createInitializationOptions(): InitializationOptions = InitializationOptions()
        }

        companion object {
            @JvmStatic
            fun builder(applicationContext: Context): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory): Builder = this

        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory): Builder = this

        fun createPeerConnectionFactory(): PeerConnectionFactory = PeerConnectionFactory()
    }

    fun createPeerConnection(
            rtcConfig: PeerConnection.RTCConfiguration,
            observer: PeerConnection.Observer
    ): PeerConnection? = PeerConnection(rtcConfig, observer)

    fun createAudioSource(constraints: MediaConstraints): AudioSource = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource): AudioTrack = AudioTrack()

    fun createVideoSource(isScreencast: Boolean): VideoSource = VideoSource()

    fun createVideoTrack(id: String, source: VideoSource): VideoTrack = VideoTrack()

    fun dispose() {}

    companion object {
        @JvmStatic
        fun initialize(options: InitializationOptions) {}

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

/** Stand-in for the default video encoder factory; no frame is ever encoded here. */
class DefaultVideoEncoderFactory(
        eglContext: EglBase.Context?,
        enableIntelVp8Encoder: Boolean,
        enableH264HighProfile: Boolean
)

/** Stand-in for the default video decoder factory; no frame is ever decoded here. */
class DefaultVideoDecoderFactory(eglContext: EglBase.Context?)
