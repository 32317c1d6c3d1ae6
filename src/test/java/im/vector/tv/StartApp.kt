package im.vector.tv

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.ui.TvLauncherActivity
import im.vector.tv.ui.login.TvLoginActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): opens the app as a user does, through the manifest's launcher
 * activity, with the homeserver stand-in running so that its seeded users can sign in. Prints the
 * screen it ends on and saves its screenshot as start-screen.png in the build folder. It is a
 * test too: with nothing stored, the launcher routes to the login form.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        TestHomeserver.start()
        val launcher = Robolectric.buildActivity(TvLauncherActivity::class.java).setup().get()
        val screen = followStarts(launcher)
        val texts = visibleTexts(screen.window.decorView)
        val shot = saveScreenshot(screen, "start-screen.png")
        println("Screen: ${screen.javaClass.name}")
        texts.forEach { println("  | $it") }
        println("Screenshot: ${shot.absolutePath}")

        assertEquals("Not logged in. Opening login...", launcher.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertTrue(launcher.isFinishing)
        assertEquals(TvLoginActivity::class.java, screen.javaClass)
        assertTrue(texts.containsAll(listOf("Sign in", "Username", "Password", "tap to enter")))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.keyboard_panel).visibility)
    }
}

/** Builds each activity that [first] (and then the one built) starts; returns the last one. */
fun followStarts(first: Activity): Activity {
    var current = first
    while (true) {
        val intent = shadowOf(current).nextStartedActivity ?: return current
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        current = Robolectric.buildActivity(type, intent).setup().get()
    }
}

/** The texts of the shown TextViews (buttons included) under [root], in tree order. */
fun visibleTexts(root: View): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(root)
    return texts
}

/** Draws the activity's window into a PNG under the build folder (needs GraphicsMode NATIVE). */
fun saveScreenshot(activity: Activity, name: String): File {
    shadowOf(Looper.getMainLooper()).idle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File(System.getProperty("build.dir") ?: "target", name)
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
