// Stand-in for org.jitsi.meet.sdk.JitsiMeetConferenceOptions of the Jitsi Meet SDK, which cannot run
// here (its React Native conference engine needs a device): the options a conference is joined with,
// kept as given and readable.
package org.jitsi.meet.sdk

import java.net.URL

class JitsiMeetConferenceOptions private constructor(
        val serverURL: URL?,
        val room: String?,
        val subject: String?,
        val token: String?,
        /** Null when not set. */
        val videoMuted: Boolean?,
        val userInfo: JitsiMeetUserInfo?,
        val featureFlags: Map<String, Boolean>,
        val configOverrides: Map<String, Any>
) {

    class Builder {
        private var serverURL: URL? = null
        private var room: String? = null
        private var subject: String? = null
        private var token: String? = null
        private var videoMuted: Boolean? = null
        private var userInfo: JitsiMeetUserInfo? = null
        private val featureFlags = linkedMapOf<String, Boolean>()
        private val configOverrides = linkedMapOf<String, Any>()

        fun setServerURL(url: URL?): Builder = apply { serverURL = url }

        fun setRoom(room: String?): Builder = apply { this.room = room }

        fun setSubject(subject: String?): Builder = apply { this.subject = subject }

        fun setToken(token: String?): Builder = apply { this.token = token }

        fun setVideoMuted(videoMuted: Boolean): Builder = apply { this.videoMuted = videoMuted }

        fun setUserInfo(userInfo: JitsiMeetUserInfo?): Builder = apply { this.userInfo = userInfo }

        fun setFeatureFlag(flag: String, value: Boolean): Builder = apply { featureFlags[flag] = value }

        fun setConfigOverride(config: String, value: Boolean): Builder = apply { configOverrides[config] = value }

        fun setConfigOverride(config: String, value: String): Builder = apply { configOverrides[config] = value }

        fun build(): JitsiMeetConferenceOptions = JitsiMeetConferenceOptions(
                serverURL, room, subject, token, videoMuted, userInfo,
                LinkedHashMap(featureFlags), LinkedHashMap(configOverrides)
        )
    }
}
