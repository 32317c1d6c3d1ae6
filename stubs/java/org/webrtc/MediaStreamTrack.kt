// Stand-in for org.webrtc.MediaStreamTrack, AudioTrack and VideoTrack of the WebRTC library, which
// cannot run here (no native media engine): tracks carry no media, only their id and kind.
package org.webrtc

abstract class MediaStreamTrack(private val trackId: String, private val trackKind: String) {

    fun id(): String = trackId

    /** "audio" or "video". */
    fun kind(): String = trackKind

    fun setEnabled(enable: Boolean): Boolean {
        return true
    }

    fun dispose() {}
}

class AudioTrack(id: String) : MediaStreamTrack(id, "audio")

class VideoTrack(id: String) : MediaStreamTrack(id, "video") {

    fun addSink(sink: VideoSink) {}
}

/** The remote tracks that a remote description announced. */
class MediaStream(val audioTracks: List<AudioTrack>, val videoTracks: List<VideoTrack>)
