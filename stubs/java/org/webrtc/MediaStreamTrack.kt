// Stand-in for org.webrtc.MediaStreamTrack, AudioTrack and VideoTrack of the WebRTC library, which
// cannot run here (no native media engine): tracks carry no media, only their kind.
package org.webrtc

abstract class MediaStreamTrack(private val trackKind: String) {

    /** "audio" or "video". */
    fun kind(): String = trackKind

    fun setEnabled(enable: Boolean): Boolean {
        return true
    }

    fun dispose() {}
}

class AudioTrack : MediaStreamTrack("audio")

class VideoTrack : MediaStreamTrack("video") {

    fun addSink(sink: VideoSink) {}
}

/** The remote tracks that a remote description announced. */
class MediaStream(val audioTracks: List<AudioTrack>, val videoTracks: List<VideoTrack>)
