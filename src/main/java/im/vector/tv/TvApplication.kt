/*
 * Turns on debug logging when the app starts, then initializes H2Manager and connects
 * H2Controller's callbacks to it. Toggling, running-state queries, permission completion and
 * server changes are all routed to H2Manager.
 */
package im.vector.tv

import dagger.hilt.android.HiltAndroidApp

import im.vector.tv.h2.H2Controller
import im.vector.tv.h2.H2Manager

import timber.log.Timber

/**
 * Application class for the TV module.
 */
@HiltAndroidApp
class TvApplication : Hilt_TvApplication() {

    override fun onCreate() {
        super.onCreate()

        Timber.plant(Timber.DebugTree())

        // Initialize H2 and configure its controller
        initH2()
    }

    private fun initH2() {
        H2Manager.init(
            this,
            "h2-server.example:8443",
            "H2_PASSWORD_PLACEHOLDER",
            true
        )

        H2Controller.setOnToggle { activity ->
            H2Manager.toggle(activity)
        }

        H2Controller.setActive {
            H2Manager.isRunning()
        }

        H2Controller.setOnStateChanged { _ ->
        }

        // Callback для запуска после получения VPN разрешения
        H2Controller.setOnVpnPermissionGranted {
            H2Manager.startAfterPermissionGranted()
        }

        // Re-initializes with the new server but keeps the other arguments from the startup call,
        // so only the address changes.
        H2Controller.setOnReinitServer { newServer ->
            H2Manager.init(this, newServer, "H2_PASSWORD_PLACEHOLDER", true)
        }
    }
}
