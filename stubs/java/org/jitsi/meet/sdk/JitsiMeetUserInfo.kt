// Stand-in for org.jitsi.meet.sdk.JitsiMeetUserInfo of the Jitsi Meet SDK, which cannot run here
// (its React Native conference engine needs a device): the local participant's name and avatar.
package org.jitsi.meet.sdk

import java.net.URL

class JitsiMeetUserInfo {
    var displayName: String? = null
    var avatar: URL? = null
}
