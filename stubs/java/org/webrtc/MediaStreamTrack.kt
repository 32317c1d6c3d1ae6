// Stand-in for org.webrtc.MediaStreamTrack, AudioTrack and VideoTrack of the WebRTC library, which
// cannot run here (no native media engine): tracks carry no media, only their id, kind, enabled flag
// and state, and a video track remembers the sinks attached to it.
package org.webrtc

abstract class MediaStreamTrack(private val trackId: String, private val trackKind: String) {

    enum class State { LIVE, ENDED }

    private var enabled = true
    private var state = State.LIVE

    fun id(): String = trackId

    /** "audio" or "video". */
    fun kind(): String = trackKind

    fun enabled(): Boolean = enabled

    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }

    fun state(): State = state

    open fun dispose() {
        state = State.ENDED
    }
}

class AudioTrack(id: String) : MediaStreamTrack(id, "audio")

class VideoTrack(id: String) : MediaStreamTrack(id, "video") {

    private val attached = mutableListOf<VideoSink>()

    /** The sinks given to [addSink]; they would receive this track's frames. */
    val sinks: List<VideoSink> get() = attached.toList()

    fun addSink(sink: VideoSink) {
        if (sink !in attached) attached.add(sink)
    }

    override fun dispose() {
        attached.clear()
        super.dispose()
    }
}

/** The remote tracks that a remote description announced. */
class MediaStream(val audioTracks: List<AudioTrack>, val videoTracks: List<VideoTrack>)
