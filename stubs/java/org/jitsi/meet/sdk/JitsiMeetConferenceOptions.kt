// Stand-in for org.jitsi.meet.sdk.JitsiMeetConferenceOptions of the Jitsi Meet SDK, which cannot run
// here (its React Native conference engine needs a device): the options a conference is joined with;
// the server, room, subject, video-muted flag and user info are kept as given and readable.
package org.jitsi.meet.sdk

import java.net.URL

class JitsiMeetConferenceOptions private constructor(
        val serverURL: URL?,
        val room: String?,
        val subject: String?,
        /** Null when not set. */
        val videoMuted: Boolean?,
        val userInfo: JitsiMeetUserInfo?
) {

    class Builder {
        private var serverURL: URL? = null
        private var room: String? = null
        private var subject: String? = null
        private var videoMuted: Boolean? = null
        private var userInfo: JitsiMeetUserInfo? = null

        fun setServerURL(url: URL?): Builder = apply { serverURL = url }

        fun setRoom(room: String?): Builder = apply { this.room = room }

        fun setSubject(subject: String?): Builder = apply { this.subject = subject }

        fun setToken(token: String?): Builder = this

        fun setVideoMuted(videoMuted: Boolean): Builder = apply { this.videoMuted = videoMuted }

        fun setUserInfo(userInfo: JitsiMeetUserInfo?): Builder = apply { this.userInfo = userInfo }

        fun setFeatureFlag(flag: String, value: Boolean): Builder = this

        fun setConfigOverride(config: String, value: Boolean): Builder = this

        fun setConfigOverride(config: String, value: String): Builder = this

        fun build(): JitsiMeetConferenceOptions = JitsiMeetConferenceOptions(
                serverURL, room, subject, videoMuted, userInfo
        )
    }
}
