// Stand-in for org.webrtc.MediaSource, AudioSource and VideoSource of the WebRTC library, which
// cannot run here (no microphone, camera or native media engine): sources that produce nothing.
package org.webrtc

open class MediaSource {

    enum class State { LIVE, ENDED }

    private var state = State.LIVE

    fun state(): State = state

    fun dispose() {
        state = State.ENDED
    }
}

class AudioSource : MediaSource()

class VideoSource : MediaSource()
