// Stand-in for org.webrtc.MediaSource, AudioSource and VideoSource of the WebRTC library, which
// cannot run here (no microphone, camera or native media engine): sources that produce nothing.
package org.webrtc

open class MediaSource {

    fun dispose() {}
}

class AudioSource : MediaSource()

class VideoSource : MediaSource()
