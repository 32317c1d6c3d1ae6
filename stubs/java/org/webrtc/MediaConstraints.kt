// Stand-in for org.webrtc.MediaConstraints of the WebRTC library, which cannot run here (no native
// media engine): a plain holder; the stand-in engine does not act on the constraints.
package org.webrtc

class MediaConstraints {

    class KeyValuePair(val key: String, val value: String)

    val mandatory: MutableList<KeyValuePair> = mutableListOf()
}
