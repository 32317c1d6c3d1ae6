// Stand-in for org.webrtc.VideoSink of the WebRTC library, which cannot run here (no native media
// engine): something a video track can be attached to. No frames exist, so it has no frame callback.
package org.webrtc

interface VideoSink
