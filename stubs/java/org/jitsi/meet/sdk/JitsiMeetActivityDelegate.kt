// Stand-in for org.jitsi.meet.sdk.JitsiMeetActivityDelegate of the Jitsi Meet SDK, which cannot run
// here (its React Native conference engine needs a device): it forwards permission requests and keeps
// the listener until the result arrives; the host lifecycle calls have no React host to drive.
package org.jitsi.meet.sdk

import android.app.Activity
import android.content.Intent

import com.facebook.react.modules.core.PermissionListener

object JitsiMeetActivityDelegate {

    private var permissionListener: PermissionListener? = null

    @JvmStatic
    fun onHostResume(activity: Activity) {}

    @JvmStatic
    fun onHostPause(activity: Activity) {}

    @JvmStatic
    fun onHostDestroy(activity: Activity) {
        permissionListener = null
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    @JvmStatic
    fun requestPermissions(
            activity: Activity,
            permissions: Array<String>,
            requestCode: Int,
            listener: PermissionListener?
    ) {
        permissionListener = listener
        activity.requestPermissions(permissions, requestCode)
    }

    /** Hands the result to the listener kept by [requestPermissions]; drops it once it says so. */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val listener = permissionListener ?: return
        if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null
        }
    }
}
