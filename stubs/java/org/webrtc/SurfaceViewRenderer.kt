// Stand-in for org.webrtc.SurfaceViewRenderer of the WebRTC library, which cannot run here (no GPU
// surface or native media engine): a plain View (layouts inflate it by class name) that video tracks
// can be attached to; it draws nothing but its background.
package org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SurfaceViewRenderer : View, VideoSink {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {}

    /** Nothing to scale: no frame reaches this view. */
    fun setEnableHardwareScaler(enabled: Boolean) {}

    /** No surface to order: the view draws in the normal view hierarchy. */
    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {}

    fun release() {}
}
