// Stand-in for org.jitsi.meet.sdk.JitsiMeetActivityInterface of the Jitsi Meet SDK, which cannot run
// here (its React Native conference engine needs a device): what a hosting activity provides.
package org.jitsi.meet.sdk

import com.facebook.react.modules.core.PermissionListener

interface JitsiMeetActivityInterface {
    fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener?)
}
