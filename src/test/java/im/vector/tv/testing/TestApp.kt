package im.vector.tv.testing

import android.os.Looper
import im.vector.tv.session.TvSessionManager
import im.vector.tv.ui.login.LoginGuidedFragment
import im.vector.tv.ui.login.TvLoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Runs Robolectric's paused main looper until [condition] holds, sleeping between rounds so that the
 * library's IO threads (HTTP calls, the sync loop) can make progress.
 */
fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "Condition not met within $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/**
 * Signs the seeded user [localpart] in through the app's own TvSessionManager (the singleton that every
 * screen of this test's application shares) and returns it once login, open and sync start are done.
 */
fun signIn(localpart: String): TvSessionManager {
    TestHomeserver.start()
    val activity = Robolectric.buildActivity(TvLoginActivity::class.java).setup().get()
    val manager = (activity.supportFragmentManager.findFragmentByTag("login") as LoginGuidedFragment).sessionManager
    var result: Result<*>? = null
    CoroutineScope(Dispatchers.Main).launch { result = manager.login(TestHomeserver.userId(localpart), "${localpart}pass") }
    waitUntil { result != null }
    result!!.getOrThrow()
    return manager
}
