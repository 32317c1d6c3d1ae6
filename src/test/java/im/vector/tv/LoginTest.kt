/*
 * Robolectric tests that drive the login screen only through its views. A row opens an on-screen
 * keyboard panel, press finds a key by its label, and click idles the main looper so posted work
 * runs. The sign-in tests start TestHomeserver and wait for the background login to end. The last
 * test checks that a failure arriving after the activity is destroyed reaches no
 * uncaught-exception handler.
 */
package im.vector.tv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.MainTvActivity
import im.vector.tv.ui.login.LoginGuidedFragment
import im.vector.tv.ui.login.TvLoginActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The login form and its on-screen keyboard, and signing in against the homeserver stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Built per test instance, so each test starts with a fresh activity and fragment.
     */
    private val controller = Robolectric.buildActivity(TvLoginActivity::class.java).setup()
    private val activity = controller.get()
    private val fragment = activity.supportFragmentManager.findFragmentByTag("login") as LoginGuidedFragment

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling runs what the click posted to the main looper before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses the on-screen key whose label is [label]. */
    private fun press(label: String) {
        val keys = ArrayList<Button>()
        // Walks the whole keyboard tree; single fails the test if no key, or more than one key,
        // has the label.
        fun collect(view: View) {
            if (view is Button) keys += view
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.findViewById(R.id.keyboard_container))
        keys.single { it.text.toString() == label }.performClick()
    }

    private fun type(text: String) = text.forEach { press(it.toString()) }

    @Test
    fun keyboardEntersUsername() {
        click(R.id.username_row)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.keyboard_panel).visibility)
        assertEquals("Enter Username", text(R.id.keyboard_title))
        assertEquals("(empty)", text(R.id.keyboard_preview))
        // Shift toggles: the first press gives upper-case B, the second turns it off for o. RU
        // switches layout for ж, EN switches back.
        press("Shift"); press("B"); press("Shift"); press("o")
        press("RU"); press("ж"); press("EN")
        // Two spaces then BS leave one trailing space, giving "Boж7 ".
        press("7"); press("Space"); press("Space"); press("BS")
        assertEquals("Boж7 ", text(R.id.keyboard_preview))
        click(R.id.keyboard_done)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.form_panel).visibility)
        // The saved username is shown without the trailing space, with @ in front and
        // :homeserver.example appended.
        assertEquals("@Boж7:homeserver.example", text(R.id.username_value))

        // Reopening starts from the saved value; Cancel drops the edit.
        click(R.id.username_row)
        assertEquals("@Boж7:homeserver.example", text(R.id.keyboard_preview))
        press("x")
        click(R.id.keyboard_cancel)
        assertEquals("@Boж7:homeserver.example", text(R.id.username_value))

        click(R.id.sign_in_button)
        // Only the username is set, so sign-in stops at the required-fields check.
        assertEquals("Username and password are required", text(R.id.status_text))
    }

    @Test
    fun signInThroughTheKeys() {
        TestHomeserver.start()
        click(R.id.username_row); type("alice"); click(R.id.keyboard_done)
        click(R.id.password_row); type("wrong1"); click(R.id.keyboard_done)
        // The password row shows one asterisk per character: six for "wrong1".
        assertEquals("******", text(R.id.password_value))
        click(R.id.sign_in_button)
        // The button stays disabled while the request runs, and it is enabled again after the
        // failure.
        assertFalse(activity.findViewById<View>(R.id.sign_in_button).isEnabled)
        waitUntil { text(R.id.status_text) != "Signing in..." }
        assertTrue(text(R.id.status_text), text(R.id.status_text).startsWith("Login failed: M_FORBIDDEN"))
        assertTrue(activity.findViewById<View>(R.id.sign_in_button).isEnabled)

        click(R.id.password_row)
        // The keyboard reopens with the saved value, so six BS presses clear the six characters of
        // "wrong1".
        repeat(6) { press("BS") }
        type("alicepass")
        click(R.id.keyboard_done)
        click(R.id.sign_in_button)
        waitUntil { activity.isFinishing }
        val manager = fragment.sessionManager
        try {
            val session = manager.session!!
            assertEquals(TestHomeserver.userId("alice"), session.myUserId)
            assertTrue(session.syncService().isSyncThreadAlive())
            // The own device is marked locally verified 3 s after sign-in.
            val crypto = session.cryptoService()
            val deviceId = session.sessionParams.deviceId
            assertNull(crypto.getDeviceTrustLevel(session.myUserId, deviceId))
            // Advances the main looper's clock by 3 s so the delayed verification runs.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
            assertEquals(true, crypto.getDeviceTrustLevel(session.myUserId, deviceId)?.locallyVerified)
            // Local verification of the own device does not make the master key trusted.
            assertFalse(crypto.crossSigningService().isMyMasterKeyTrusted())

            // followStarts gives the activity that the finished login screen started.
            assertEquals(MainTvActivity::class.java, followStarts(activity).javaClass)
        } finally {
            manager.logout()
        }
    }

    @Test
    fun loginFailingAfterTheScreenIsLeft() {
        val crashes = mutableListOf<Throwable>()
        // Collects uncaught exceptions on this thread into crashes instead of failing the run, so
        // the final assert can show them.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            TestHomeserver.start()
            click(R.id.username_row); type("alice"); click(R.id.keyboard_done)
            click(R.id.password_row); type("wrong1"); click(R.id.keyboard_done)
            activity.findViewById<View>(R.id.sign_in_button).performClick()
            // Destroys the screen while the wrong-password login is still pending.
            controller.pause().stop().destroy()
            // Waits for the failure log, so the assert runs after the failure has been handled.
            waitUntil { ShadowLog.getLogs().any { it.msg.startsWith("TV login failed") } }
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
    }
}
