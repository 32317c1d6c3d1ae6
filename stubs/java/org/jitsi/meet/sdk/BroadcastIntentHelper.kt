// Stand-in for org.jitsi.meet.sdk.BroadcastIntentHelper of the Jitsi Meet SDK, which cannot run here
// (its React Native conference engine needs a device): the Intents an app broadcasts to control the
// conference; JitsiMeetView answers them.
package org.jitsi.meet.sdk

import android.content.Intent

object BroadcastIntentHelper {
    const val ACTION_HANG_UP = "org.jitsi.meet.HANG_UP"
    const val ACTION_SET_AUDIO_MUTED = "org.jitsi.meet.SET_AUDIO_MUTED"
    const val ACTION_SET_VIDEO_MUTED = "org.jitsi.meet.SET_VIDEO_MUTED"
    const val EXTRA_MUTED = "muted"

    @JvmStatic
    fun buildHangUpIntent(): Intent = Intent(ACTION_HANG_UP)

    @JvmStatic
    fun buildSetAudioMutedIntent(muted: Boolean): Intent = Intent(ACTION_SET_AUDIO_MUTED).putExtra(EXTRA_MUTED, muted)

    @JvmStatic
    fun buildSetVideoMutedIntent(muted: Boolean): Intent = Intent(ACTION_SET_VIDEO_MUTED).putExtra(EXTRA_MUTED, muted)
}
