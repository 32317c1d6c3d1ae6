/*
 * Keeps a VPN tunnel service running while the user wants it. start and stop send intents to
 * H2VpnService carrying the settings stored by init, and the service reports back through
 * onVpnStarted, onVpnStopped and onVpnCrashed. Once started, a coroutine probes connectivity every
 * 10 seconds and a network callback watches for lost and returning networks. Both feed into
 * restartVpn, which stops the service and relaunches it after a growing delay. init must run
 * before start, since without a context no start intent is sent.
 */
package im.vector.tv.h2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

object H2Manager {

    /**
     * The counters work together: two failed probes in a row trigger a restart, a passing probe
     * clears both counters, and a restart beyond MAX_SYSTEM_RESTARTS stops everything.
     */
    private const val MAX_FAILS = 15                // stop VPN after this many total failures
    private const val MAX_SYSTEM_RESTARTS = 5        // give up after this many consecutive system restarts
    private const val CONSECUTIVE_FAILS_BEFORE_RESTART = 2 // consecutive fails needed before a restart
    private const val NETWORK_LOSS_TIMEOUT_MS = 60_000L
    private const val RESTART_BASE_DELAY_MS = 2_000L
    private const val RESTART_MAX_DELAY_MS = 8_000L
    private const val VPN_DOWN_RESTART_DELAY_MS = 30_000L // restart VPN if it stays down this long

    private var context: Context? = null
    private var server: String = ""
    private var auth: String = ""
    private var insecure: Boolean = true
    private var sni: String = ""
    private var txMbps: Int = 200
    private var rxMbps: Int = 200

    /**
     * Set between start and stop while the tunnel is wanted. isVpnRunning mirrors what the service
     * last reported, so the two can differ during startup and restarts.
     */
    private val isActive = AtomicBoolean(false)
    private val isVpnRunning = AtomicBoolean(false)
    private val failCount = AtomicInteger(0)
    private var connectivityCallback: ConnectivityManager.NetworkCallback? = null
    private var healthCheckJob: Job? = null
    private var restartHandler: Runnable? = null
    private var systemRestartCount = 0 // restarts since the last start or passing health probe
    private var networkLostTime = 0L
    private var networkLossHandler: Runnable? = null
    /**
     * Lets the health loop, the network callback and crash reports share one pending restart. It
     * is cleared when the delayed relaunch runs or when the service reports that it started.
     */
    private var isRestarting = false
    private var vpnDownSince = -1L // when the health check first saw the VPN not running

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(ctx: Context, h2Server: String, h2Auth: String, skipVerify: Boolean, h2Sni: String = "", h2Tx: Int = 200, h2Rx: Int = 200) {
        // The application context is kept because this object outlives any activity.
        context = ctx.applicationContext
        server = h2Server
        auth = h2Auth
        insecure = skipVerify
        sni = h2Sni
        txMbps = h2Tx
        rxMbps = h2Rx
    }

    fun start(activity: Activity) {
        // getAndSet makes a second start a no-op while the tunnel is already active.
        if (isActive.getAndSet(true)) return
        failCount.set(0)
        systemRestartCount = 0
        val prepareIntent = VpnService.prepare(activity)
        // When VPN consent is still needed, isActive is rolled back so startAfterPermissionGranted
        // can pass its own guard once the listener has handled the prepare intent.
        if (prepareIntent != null) {
            isActive.set(false)
            H2Controller.getOnVpnPermissionRequest()?.invoke(prepareIntent)
        } else {
            doStart()
        }
    }

    fun startAfterPermissionGranted() {
        if (isActive.getAndSet(true)) return
        failCount.set(0)
        systemRestartCount = 0
        doStart()
    }

    fun stop() {
        // Pending delayed work is removed even when already inactive, so a queued relaunch cannot
        // run after stop.
        cancelDelayed()
        if (!isActive.getAndSet(false)) return
        // When stop is called from inside the health loop, this cancels that same coroutine, which
        // then returns.
        healthCheckJob?.cancel()
        healthCheckJob = null
        unregisterNetworkMonitor()
        vpnDownSince = -1L
        context?.let {
            val intent = Intent(it, H2VpnService::class.java).apply {
                action = H2VpnService.ACTION_STOP
            }
            it.startService(intent)
        }
    }

    /**
     * Reports the service's last state, not whether start was requested; toggle checks isActive
     * instead.
     */
    fun isRunning(): Boolean = isVpnRunning.get()

    fun toggle(activity: Activity) {
        if (isActive.get()) stop() else start(activity)
    }

    internal fun onVpnStarted() {
        isRestarting = false
        isVpnRunning.set(true)
        vpnDownSince = -1L
        onStateChanged()
    }

    internal fun onVpnStopped() {
        isVpnRunning.set(false)
        onStateChanged()
    }

    internal fun onVpnCrashed() {
        // Ignored after stop and while a restart is already queued.
        if (!isActive.get() || isRestarting) return
        Timber.w("H2: VPN process crashed, requesting restart")
        restartVpn()
    }

    private fun cancelDelayed() {
        restartHandler?.let {
            mainHandler.removeCallbacks(it)
            // The cancelled restart no longer blocks the next one.
            isRestarting = false
        }
        restartHandler = null
        networkLossHandler?.let { mainHandler.removeCallbacks(it) }
        networkLossHandler = null
    }

    private fun doStart() {
        startVpnService()
        registerNetworkMonitor()
        startHealthCheck()
    }

    private fun startVpnService() {
        val ctx = context ?: return
        val intent = Intent(ctx, H2VpnService::class.java).apply {
            action = H2VpnService.ACTION_START
            putExtra(H2VpnService.EXTRA_SERVER, server)
            putExtra(H2VpnService.EXTRA_AUTH, auth)
            putExtra(H2VpnService.EXTRA_INSECURE, insecure)
            putExtra(H2VpnService.EXTRA_SNI, sni)
            putExtra(H2VpnService.EXTRA_TX, txMbps)
            putExtra(H2VpnService.EXTRA_RX, rxMbps)
        }
        ctx.startForegroundService(intent)
    }

    private fun startHealthCheck() {
        healthCheckJob?.cancel()
        healthCheckJob = scope.launch {
            var consecutiveFails = 0
            // The loop ends after stop, or at the next delay once restartVpn cancels this job. The
            // delayed relaunch then starts a fresh loop with consecutiveFails back at zero.
            while (isEngaged()) {
                delay(10_000)
                if (!isVpnRunning.get()) {
                    // VPN is down — track how long it's been down
                    if (vpnDownSince < 0) vpnDownSince = System.currentTimeMillis()
                    // vpnDownSince is stamped only on the first down tick. With 10 s ticks, the
                    // restart fires on the fourth down tick in a row, 30 s after the first.
                    val downDuration = System.currentTimeMillis() - vpnDownSince
                    if (downDuration >= VPN_DOWN_RESTART_DELAY_MS && isEngaged()) {
                        // VPN has been down too long, something is stuck — restart
                        Timber.w("H2: VPN down for ${downDuration / 1000}s, attempting restart")
                        restartVpn()
                        vpnDownSince = -1L
                    }
                    // No probe runs while the service is down, so down time is not counted as
                    // probe failures.
                    continue
                }
                vpnDownSince = -1L // VPN is running, reset down timer

                val ok = checkConnectivity()
                if (ok) {
                    if (consecutiveFails > 0) Timber.d("H2 health recovered after $consecutiveFails failures")
                    consecutiveFails = 0
                    // A passing probe also clears the restart budget, so MAX_SYSTEM_RESTARTS only
                    // limits restarts between successes.
                    failCount.set(0)
                    systemRestartCount = 0
                } else {
                    consecutiveFails++
                    failCount.incrementAndGet()
                    // failCount is a field and survives restarts, unlike the loop-local
                    // consecutiveFails.
                    if (failCount.get() >= MAX_FAILS) {
                        Timber.w("H2 health: $MAX_FAILS total fails, stopping")
                        stop()
                        return@launch
                    }
                    // For example, if probes fail at 10 s and 20 s, the second failure calls
                    // restartVpn.
                    if (consecutiveFails >= CONSECUTIVE_FAILS_BEFORE_RESTART) {
                        Timber.w("H2 health: $consecutiveFails consecutive fails, restarting")
                        restartVpn()
                        consecutiveFails = 0
                    }
                }
            }
        }
    }

    @Synchronized
    private fun restartVpn() {
        if (!isActive.get() || isRestarting) return
        isRestarting = true
        // The delay grows with this count: restarts 1 to 5 wait 2, 4, 6, 8 and 8 seconds (capped),
        // and a sixth call stops instead.
        systemRestartCount++
        if (systemRestartCount > MAX_SYSTEM_RESTARTS) {
            Timber.w("H2: max system restarts reached")
            isRestarting = false
            stop()
            return
        }

        // The health loop is cancelled so it cannot probe while the tunnel is torn down; the
        // relaunch starts a new loop.
        healthCheckJob?.cancel()
        healthCheckJob = null

        val ctx = context ?: return
        val intent = Intent(ctx, H2VpnService::class.java).apply {
            action = H2VpnService.ACTION_STOP
        }
        ctx.startService(intent)
        // Removes any earlier queued relaunch and network loss callback before the new one is
        // posted.
        cancelDelayed()

        val delayMs = (systemRestartCount * RESTART_BASE_DELAY_MS).coerceAtMost(RESTART_MAX_DELAY_MS)

        restartHandler = object : Runnable {
            override fun run() {
                // Cleared first so a later cancelDelayed does not try to remove this callback,
                // which is already running.
                restartHandler = null
                // If stop ran during the wait, nothing is relaunched, but isRestarting is still
                // released.
                if (isActive.get()) {
                    startVpnService()
                    startHealthCheck()
                }
                isRestarting = false
            }
        }
        mainHandler.postDelayed(restartHandler!!, delayMs)
    }

    /**
     * Returns false only when the direct path works but the proxied one does not. The endpoints
     * are shuffled so the first target tried varies from probe to probe.
     */
    private fun checkConnectivity(): Boolean {
        val endpoints = listOf(
            "1.1.1.1" to 53,
            "8.8.8.8" to 53,
            "probe.example" to 443,
        ).shuffled()
        // Pass 1: via local Hy2 SOCKS proxy (VPN tunnel up)
        if (tryConnect(endpoints, true)) return true
        // Pass 2: direct; if that fails too, the network itself is down and the tunnel is not counted as failed
        if (!tryConnect(endpoints, false)) return true
        return false
    }

    /**
     * Tries targets in order and returns on the first successful TCP connect. Each attempt uses a
     * fresh socket that use closes. Connect timeouts are 4 s through the proxy and 3 s direct, so
     * a fully failing proxied pass can take about 12 s.
     */
    private fun tryConnect(targets: List<Pair<String, Int>>, useSocks: Boolean): Boolean {
        for ((host, port) in targets) {
            try {
                val sock = if (useSocks) {
                    Socket(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 1080)))
                } else {
                    Socket()
                }
                sock.use {
                    it.connect(InetSocketAddress(host, port), if (useSocks) 4000 else 3000)
                }
                return true
            } catch (_: IOException) {
                // try next
            }
        }
        return false
    }

    private fun registerNetworkMonitor() {
        // Unregistering first keeps at most one callback registered.
        unregisterNetworkMonitor()
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val cb = object : ConnectivityManager.NetworkCallback() {
            // A loss only records the time and drops pending delayed work, including a queued
            // relaunch. The restart waits for onAvailable.
            override fun onLost(network: Network) {
                // Don't immediately restart — wait for potential recovery
                networkLostTime = System.currentTimeMillis()
                cancelDelayed()
                Timber.d("H2: network lost, waiting for recovery")
            }
            override fun onAvailable(network: Network) {
                // Only a network returning after a recorded loss triggers a restart. An
                // onAvailable with no loss recorded since the last one leaves the tunnel alone.
                val wasLost = networkLostTime > 0
                networkLostTime = 0L
                // Cancel any network loss timeout
                networkLossHandler?.let { mainHandler.removeCallbacks(it) }
                networkLossHandler = null
                if (wasLost && isActive.get()) {
                    Timber.d("H2: network restored, restarting VPN to rebind tunnel")
                    restartVpn()
                }
            }
        }
        connectivityCallback = cb
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        cm.registerNetworkCallback(request, cb)
    }

    private fun unregisterNetworkMonitor() {
        connectivityCallback?.let { cb ->
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.unregisterNetworkCallback(cb)
        }
        connectivityCallback = null
    }

    private fun isEngaged() = isActive.get()

    // Notify the state listener of state changes
    private fun onStateChanged() {
        // Passes the running flag reported by the service to the listener, if one is set.
        H2Controller.getOnStateChanged()?.invoke(isVpnRunning.get())
    }
}
