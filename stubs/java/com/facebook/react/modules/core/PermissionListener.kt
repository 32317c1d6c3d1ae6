// Stand-in for com.facebook.react.modules.core.PermissionListener of React Native, which the Jitsi
// Meet SDK is built on and which cannot run here (no React Native runtime): the permission callback.
package com.facebook.react.modules.core

fun interface PermissionListener {
    /** Returns true when the listener is done and can be dropped. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
