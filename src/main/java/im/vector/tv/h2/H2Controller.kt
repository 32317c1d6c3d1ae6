/*
 * Holds callbacks that another component registers, so activities can toggle, query, refresh and
 * reconfigure the feature behind them without a direct reference to it. State lives in this
 * process-wide object, so the last setter call wins. Unset callbacks make the calls no-ops, and
 * isActive reports false until set.
 */
package im.vector.tv.h2

import android.app.Activity
import android.content.Intent

object H2Controller {
    private var onToggle: ((activity: Activity) -> Unit)? = null
    private var isActive: () -> Boolean = { false }
    private var onStateChanged: ((Boolean) -> Unit)? = null
    private var onReinitServer: ((String) -> Unit)? = null
    private var onVpnPermissionRequest: ((Intent) -> Unit)? = null
    private var onVpnPermissionGranted: (() -> Unit)? = null

    fun getOnToggle() = onToggle
    fun setOnToggle(cb: ((activity: Activity) -> Unit)?) { onToggle = cb }
    fun isActive(): () -> Boolean = isActive
    fun setActive(cb: () -> Boolean) { isActive = cb }
    fun getOnStateChanged() = onStateChanged
    fun setOnStateChanged(cb: ((Boolean) -> Unit)?) { onStateChanged = cb }
    fun getOnReinitServer() = onReinitServer
    fun setOnReinitServer(cb: ((String) -> Unit)?) { onReinitServer = cb }
    fun getOnVpnPermissionRequest() = onVpnPermissionRequest
    fun setOnVpnPermissionRequest(cb: ((Intent) -> Unit)?) { onVpnPermissionRequest = cb }
    fun getOnVpnPermissionGranted() = onVpnPermissionGranted
    fun setOnVpnPermissionGranted(cb: (() -> Unit)?) { onVpnPermissionGranted = cb }

    /**
     * The toggle runs before the state is read, so listeners see the state as it stands once the
     * toggle callback returns.
     */
    fun toggle(activity: Activity) {
        onToggle?.invoke(activity)
        onStateChanged?.invoke(isActive.invoke())
    }
    fun isRunning(): Boolean = isActive.invoke()
    fun forceRefresh() { onStateChanged?.invoke(isActive.invoke()) }
    fun reinitServer(h2Server: String) { onReinitServer?.invoke(h2Server) }
}
