/*
 * Drives H2VpnService under Robolectric with ShadowVpnBuilder. deliver() hands each intent the app
 * started to one ServiceController, so the test plays the system's part, and private fields are
 * read back by reflection. setUp routes sockets through loopbackOnly, points nativeLibraryDir at
 * stubs/hysteria and makes VpnService.prepare report no dialog. tearDown undoes all three after
 * stopping H2Manager and the service. The tests cover the main-screen card, the written
 * hysteria2.yaml, the running program and tun2socks, the permission dialog, restarts after a crash
 * or a network change, and the restart cap. Each intent H2Manager starts must be delivered before
 * the next step, or the service never sees it.
 */
package im.vector.tv.h2

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ImageCardView
import im.vector.tv.R
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.MainTvActivity
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowVpnService
import us.leaf3stones.hy2droid.proxy.Hysteria2VpnService

/**
 * H2Manager and H2Controller live for the whole JVM: every test ends with H2Manager.stop() and the service
 * destroyed, well before the health check's first probe (10 s after a start).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Null until the first deliver(); the same controller is then reused so that every intent
     * reaches one service instance, as with a running system service. A test that destroys it
     * itself sets it back to null, so tearDown does not destroy it twice.
     */
    private var service: ServiceController<H2VpnService>? = null
    /**
     * Grows by one per startCommand, giving the start ids 1, 2, 3 and so on, as the system numbers
     * successive starts.
     */
    private var startId = 0

    /**
     * Sends every socket to a host off this machine to a closed loopback port, so that a health-check probe
     * reached on a stalled machine never leaves it (the homeserver stand-in on 127.0.0.1 is reached directly).
     */
    private val loopbackOnly = object : ProxySelector() {
        override fun select(uri: URI) = listOf(
            if (runCatching { InetAddress.getByName(uri.host).isLoopbackAddress }.getOrDefault(false)) Proxy.NO_PROXY
            else Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 9))
        )
        // A failed proxy connection needs no handling here; the socket's own connect error reaches
        // the caller.
        override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
    }
    /**
     * Read when JUnit builds this test instance, before setUp replaces the default, so tearDown
     * can put the JVM-wide selector back.
     */
    private val defaultSelector = ProxySelector.getDefault()

    @Before
    fun setUp() {
        ProxySelector.setDefault(loopbackOnly)
        // Resolved against the repo.root system property. The first test waits for the log line
        // that the program found there writes.
        app.applicationInfo.nativeLibraryDir = File(System.getProperty("repo.root"), "stubs/hysteria").path
        // A null prepare result means no permission dialog is needed, so a card click starts the
        // service at once. The first test later sets an intent here to take the dialog path.
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun tearDown() {
        // Stopping H2Manager before destroying the service keeps a pending restart from starting
        // the VPN again in the next test.
        H2Manager.stop()
        service?.destroy()
        // H2Controller outlives the test, so the callback that the activity registered must not
        // reach into the next test.
        H2Controller.setOnVpnPermissionRequest(null)
        ProxySelector.setDefault(defaultSelector)
    }

    /** Hands [intent] (by default the next one the app started) to the one H2VpnService, as the system would. */
    private fun deliver(intent: Intent = shadowOf(app).nextStartedService): H2VpnService {
        // create() runs only once per test. Later intents go to the same service through
        // withIntent.
        val controller = service ?: Robolectric.buildService(H2VpnService::class.java, intent).create()
        service = controller
        // Returns the service object itself so that tests can read its private fields.
        return controller.withIntent(intent).startCommand(0, ++startId).get()
    }

    /** Takes the next intent the app started, which must be ACTION_STOP. */
    private fun stopIntent(): Intent =
        shadowOf(app).nextStartedService.also { assertEquals(H2VpnService.ACTION_STOP, it.action) }

    /**
     * The reified cast is checked, so asking for the wrong type fails here with a
     * ClassCastException.
     */
    private inline fun <reified T> H2VpnService.field(name: String): T =
        H2VpnService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun card(activity: Activity, title: Int): ImageCardView? {
        // Depth-first search from the window's decor view for the first card whose title equals
        // the string resource. It returns null while that card is not built yet, which is what the
        // waitUntil calls poll for.
        fun find(v: View): ImageCardView? = when {
            v is ImageCardView && v.titleText == app.getString(title) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    /**
     * The filter expected on a card's main image. PorterDuffColorFilter compares by color and
     * mode, so assertEquals can match a fresh instance.
     */
    private fun tint(color: Int) = PorterDuffColorFilter(ContextCompat.getColor(app, color), PorterDuff.Mode.SRC_IN)

    @Test
    fun vpnCardStartsAndStopsTheTunnel() {
        signIn("dave")
        val activity = Robolectric.buildActivity(MainTvActivity::class.java).setup().get()
        waitUntil { card(activity, R.string.action_vpn) != null }

        // The click only starts an intent through the app; deliver() then takes it from the
        // shadow's started-service queue.
        card(activity, R.string.action_vpn)!!.performClick()
        val vpn = deliver()
        val config = File(vpn.filesDir, "hysteria2.yaml")
        val text = config.readText()
        // Each expected fragment is also the assertion message, so a failure names the missing
        // line.
        listOf("server: 'h2-server.example:8443'", "auth: 'H2_PASSWORD_PLACEHOLDER'", "tls:\n    insecure: true",
            "bandwidth:\n    up: 200 mbps\n    down: 200 mbps").forEach { assertTrue(it, text.contains(it)) }
        // Taken while running, so the process can still be waited on after the service has dropped
        // it.
        val program = vpn.field<Process>("hysteriaProcess")
        // The program writes this line under tag "hysteria" with the server and config path it was
        // given. Seeing it proves it read the file just written.
        waitUntil {
            ShadowLog.getLogsForTag("hysteria").any { it.msg == "hysteria stand-in: server h2-server.example:8443 from ${config.absolutePath}" }
        }
        assertTrue(program.isAlive)
        val tun2socks = vpn.field<Hysteria2VpnService>("tun2socks")
        assertTrue(tun2socks.isRunning)
        // The tunnel that tun2socks uses is the descriptor that the shadow's establish() opened on
        // a temp file.
        assertEquals(ShadowVpnBuilder.tunnel!!.fd, tun2socks.tunFd)
        assertEquals(1080, tun2socks.socksPort) // read from tun2socks.yaml: hysteria's socks5 port
        waitUntil { card(activity, R.string.vpn_on) != null }
        // Once running, the card's title switches to vpn_on and its image gets the h2_active tint.
        assertEquals(tint(R.color.h2_active), card(activity, R.string.vpn_on)!!.mainImage!!.colorFilter)

        card(activity, R.string.vpn_on)!!.performClick()
        // Clicking the running card must start ACTION_STOP. stopIntent() fails the test for any
        // other action.
        deliver(stopIntent())
        // True only if the program exited within 5 s after the stop.
        assertTrue(program.waitFor(5, TimeUnit.SECONDS))
        assertFalse(tun2socks.isRunning)
        waitUntil { card(activity, R.string.vpn_off) != null }
        assertEquals(tint(R.color.h2_inactive), card(activity, R.string.vpn_off)!!.mainImage!!.colorFilter)

        // Permission needed: the fragment's launcher asks, and only a granted result starts the VPN.
        val permission = Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog")
        ShadowVpnService.setPrepareResult(permission)
        card(activity, R.string.vpn_off)!!.performClick()
        // With a prepare result set, the click launches the dialog intent for a result instead of
        // starting the service.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(permission.component, request.intent.component)
        // Nothing starts before a result arrives.
        assertNull(shadowOf(app).peekNextStartedService())
        // Only RESULT_OK is sent, and only after it does a start intent appear for deliver().
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        deliver()
        waitUntil { card(activity, R.string.vpn_on) != null }
    }

    @Test
    fun tlsBlockCrashRestartAndStopOnce() {
        // Starts with explicit extras and stops at once, so each call writes a fresh config and
        // leaves no VPN running.
        fun configFor(sni: String, insecure: Boolean): String {
            val vpn = deliver(Intent(app, H2VpnService::class.java).setAction(H2VpnService.ACTION_START)
                .putExtra(H2VpnService.EXTRA_SERVER, "h2-server.example:8443").putExtra(H2VpnService.EXTRA_AUTH, "pw #1")
                .putExtra(H2VpnService.EXTRA_SNI, sni).putExtra(H2VpnService.EXTRA_INSECURE, insecure))
            val text = File(vpn.filesDir, "hysteria2.yaml").readText()
            deliver(Intent(app, H2VpnService::class.java).setAction(H2VpnService.ACTION_STOP))
            return text
        }
        // An empty SNI gives a tls block with only insecure, and the auth value keeps its '#'
        // inside single quotes.
        assertTrue(configFor("", true).contains("auth: 'pw #1'\ntls:\n    insecure: true\nbandwidth:"))
        // A blank SNI with insecure false writes no tls block at all.
        assertFalse(configFor(" ", false).contains("tls:"))
        // A real SNI comes before insecure inside the block.
        assertTrue(configFor("h2.example", false).contains("tls:\n    sni: 'h2.example'\n    insecure: false\nbandwidth:"))

        // A killed program: the service cleans up, H2Manager stops it and starts it again after 2 s.
        H2Manager.startAfterPermissionGranted()
        var vpn = deliver()
        val states = mutableListOf<Boolean>()
        // Registered after the start, so the list holds only the changes that follow the crash.
        H2Controller.setOnStateChanged { states += it }
        vpn.field<Process>("hysteriaProcess").destroyForcibly()
        // The dead program makes H2Manager start an ACTION_STOP, which must be delivered for the
        // service to clean up.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        deliver(stopIntent())
        // One false for the stop.
        assertEquals(listOf(false), states)
        // At 1900 ms of main-looper time no start is queued; 100 ms more reaches the 2 s delay and
        // the restart appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(app).peekNextStartedService())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        vpn = deliver()
        assertEquals(listOf(false, true), states)

        // ACTION_STOP (from H2Manager.stop, then once more) and onDestroy clean up once.
        val program = vpn.field<Process>("hysteriaProcess")
        val tun2socks = vpn.field<Hysteria2VpnService>("tun2socks")
        // H2Manager.stop() starts one ACTION_STOP, a second one is sent directly, then onDestroy
        // runs. The states list still gets only one more false.
        H2Manager.stop()
        deliver(stopIntent())
        deliver(Intent(app, H2VpnService::class.java).setAction(H2VpnService.ACTION_STOP))
        service!!.destroy()
        // Already destroyed here, so tearDown must not destroy it again.
        service = null
        assertEquals(listOf(false, true, false), states)
        assertTrue(program.waitFor(5, TimeUnit.SECONDS))
        assertFalse(tun2socks.isRunning)
        // The tunnel descriptor that establish() handed out is closed by the cleanup.
        assertFalse(ShadowVpnBuilder.tunnel!!.fileDescriptor.valid())
    }

    @Test
    fun restartAfterNetworkLossAndTheRestartCap() {
        // Advances the main looper's clock by ms and runs what falls due, which is where
        // H2Manager's delayed restarts run.
        fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // Kills the current program and waits until H2Manager answers with ACTION_STOP, returning
        // that intent.
        fun crash(): Intent {
            service!!.get().field<Process>("hysteriaProcess").destroyForcibly()
            waitUntil { shadowOf(app).peekNextStartedService() != null }
            return stopIntent()
        }
        H2Manager.startAfterPermissionGranted()
        deliver()
        // The network drops and comes back while the first restart waits: the VPN restarts after it.
        deliver(crash())
        val network = ShadowNetwork.newInstance(1)
        // Every registered network callback sees the network lost and then back while the first
        // restart is still waiting.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach {
            it.onLost(network)
            it.onAvailable(network)
        }
        // The network's return brings another ACTION_STOP before the restart.
        deliver(stopIntent())
        // After 4000 ms of idling the restart start intent is queued.
        idle(4000)
        deliver()
        // Restarts add up while no probe gets through: the sixth in a row stops the VPN.
        listOf(6000L, 8000L, 8000L).forEach { deliver(crash()); idle(it); deliver() }
        deliver(crash())
        idle(8000)
        // After this crash even 8000 ms queues no start, so H2Manager has given up.
        assertNull(shadowOf(app).peekNextStartedService())
    }
}
