// Stand-in for org.webrtc.EglBase of the WebRTC library, which cannot run here (no GPU, no native
// media engine): it only hands out the shared context object that renderers and codecs are given.
package org.webrtc

/** The shared EGL environment; here a token object with nothing behind it. */
class EglBase private constructor() {

    /** The EGL context shared by renderers and the video pipeline. */
    class Context internal constructor()

    val eglBaseContext: Context = Context()

    companion object {
        @JvmStatic
        fun create(): EglBase = EglBase()
    }
}
