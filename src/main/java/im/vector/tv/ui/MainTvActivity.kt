/*
 * Hosts the TV main screen only while a session exists. onCreate restores a stored session if
 * needed and finishes the activity when none is available. Otherwise it hands this activity and
 * the session to the call manager and shows the room browser. Back presses pop fragment entries
 * before leaving.
 */
package im.vector.tv.ui

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import im.vector.tv.R
import im.vector.tv.call.TvCallManager
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.rooms.RoomBrowseFragment
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class MainTvActivity : Hilt_MainTvActivity() {

    @Inject lateinit var callManager: TvCallManager
    @Inject lateinit var sessionManager: TvSessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tv)

        // Restore the session if it is not open yet
        if (sessionManager.session == null) {
            sessionManager.restoreIfNeeded()
        }
        if (sessionManager.session == null) {
            Timber.w("MainTvActivity opened without session, redirecting to login")
            finish()
            return
        }

        // Setup call manager
        callManager.appContext = this
        // The early return above ensures session was non-null at that check.
        callManager.attachSession(sessionManager.session!!)

        // This is skipped after recreation, because the fragment manager restores the existing
        // fragment. commitNow attaches the fragment before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_tv_container, RoomBrowseFragment(), "browse")
                .commitNow()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also runs when onCreate finished early, before attachSession was ever called.
        callManager.detach()
    }
}
