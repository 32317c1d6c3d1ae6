/*
 * Robolectric tests of what the application sets up at start and of the launcher restoring a
 * stored session. The restore test signs in, then acts like a new process starting. It stops sync
 * and swaps the app's component manager by reflection so singletons are built afresh. It then
 * follows the activities the launcher starts and checks the restored session.
 */
package im.vector.tv

import android.util.Log
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import im.vector.tv.h2.H2Controller
import im.vector.tv.h2.H2Manager
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.signIn
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.TvLauncherActivity
import im.vector.tv.ui.rooms.RoomBrowseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** What TvApplication sets up, and the launcher's restore route. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun applicationWiresH2ControllerToH2Manager() {
        // TvApplication.onCreate ran for this test; the controller's running state now comes from H2Manager.
        H2Manager.onVpnStarted()
        // Read before stopping, so the asserts cover both the started and the stopped state.
        val running = H2Controller.isRunning()
        H2Manager.onVpnStopped()
        assertTrue(running)
        assertFalse(H2Controller.isRunning())
    }

    @Test
    fun nextLaunchRestoresTheStoredSession() {
        val first = signIn("alice")
        val firstSession = first.session!!
        // The previous process ends: its sync stops and its singletons go; the app's storage stays.
        firstSession.syncService().stopSync()
        val app = RuntimeEnvironment.getApplication() as TvApplication
        // A fresh component gives a new session manager, so the session can only come from
        // storage.
        Hilt_TvApplication::class.java.getDeclaredField("componentManager").apply { isAccessible = true }
            .set(app, ApplicationComponentManager {
                DaggerTvApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(ApplicationContextModule(app)).build()
            })

        val launcher = Robolectric.buildActivity(TvLauncherActivity::class.java).setup().get()
        val main = followStarts(launcher)
        val manager = launcher.sessionManager
        try {
            assertTrue(launcher.isFinishing)
            assertEquals(MainTvActivity::class.java, main.javaClass)
            assertFalse(main.isFinishing)
            assertTrue((main as MainTvActivity).supportFragmentManager.findFragmentByTag("browse") is RoomBrowseFragment)
            val session = manager.session!!
            // A different object with the same user and device id shows the session was rebuilt
            // from storage, not reused.
            assertNotSame(firstSession, session)
            assertEquals(TestHomeserver.userId("alice"), session.myUserId)
            assertEquals(firstSession.sessionParams.deviceId, session.sessionParams.deviceId)
            assertTrue(session.syncService().isSyncThreadAlive())
            // Logged through the Timber tree that TvApplication planted.
            assertTrue(ShadowLog.getLogsForTag("TvLauncherActivity").any {
                it.type == Log.INFO && it.msg == "TV session restored: ${session.myUserId}"
            })
        } finally {
            // Logs out in finally so the stored session does not carry over to other tests.
            manager.logout()
        }
    }
}
