// Stand-in for org.webrtc.RendererCommon of the WebRTC library, which cannot run here (no GPU or
// native media engine): only the renderer events type that SurfaceViewRenderer.init takes.
package org.webrtc

class RendererCommon private constructor() {

    /** Renderer callbacks; never called, since no frame is ever rendered here. */
    interface RendererEvents
}
