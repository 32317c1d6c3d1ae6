package im.vector.tv.h2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import im.vector.tv.R
import im.vector.tv.ui.TvLauncherActivity

import java.io.File
import java.util.Scanner

import kotlin.concurrent.thread

import timber.log.Timber

import us.leaf3stones.hy2droid.proxy.Hysteria2VpnService

/**
 * Android [VpnService] that manages the Hysteria2 VPN lifecycle.
 *
 * Lifecycle: ACTION_START -> startHysteriaProcess ->
 * establishVpnTunnel -> startTun2socks -> running (H2Manager.onVpnStarted).
 *
 * ACTION_STOP -> cleanup -> stopSelf.
 */
class H2VpnService : VpnService() {

    /**
     * The intent actions and extras are the contract for callers; EXTRA_TX and EXTRA_RX are
     * written into the hysteria config as Mbps values.
     */
    companion object {
        const val ACTION_START = "im.vector.tv.action.H2_START"
        const val ACTION_STOP = "im.vector.tv.action.H2_STOP"

        const val EXTRA_SERVER = "server"
        const val EXTRA_AUTH = "auth"
        const val EXTRA_INSECURE = "insecure"
        const val EXTRA_SNI = "sni"
        const val EXTRA_TX = "tx"
        const val EXTRA_RX = "rx"

        private const val HYSTERIA_CONFIG = "hysteria2.yaml"
        private const val TUN2SOCKS_CONFIG = "tun2socks.yaml"
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "h2_vpn_channel"
        private const val H2_GROUP_ID = "h2_group"
    }

    /**
     * Compared by identity in the watchdog's posted block, so an exit only counts as a crash while
     * this exact process is still current; cleanup sets it to null.
     */
    private var hysteriaProcess: Process? = null
    private var hysteriaLoggingThread: Thread? = null
    private var hysteriaWatchdog: Thread? = null
    /**
     * Owns the TUN descriptor whose raw int is handed to tun2socks; it is kept so cleanup can
     * close it.
     */
    private var netFileDescriptor: ParcelFileDescriptor? = null
    private val tun2socks = Hysteria2VpnService()
    /**
     * Guards cleanup against running twice in one session. For example, ACTION_STOP runs cleanup
     * and stopSelf, and the later onDestroy call is then a no-op. ACTION_START sets it back to
     * false.
     */
    private var cleanedUp = false
    /**
     * Crash handling is posted here so it runs on the main thread, the same thread as the service
     * callbacks, which also read and write cleanedUp and hysteriaProcess.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        generateTun2socksConfig()
    }

    /**
     * Writes a fixed config on every onCreate. Its MTU and IPv4 address match establishVpnTunnel,
     * and its SOCKS5 port 1080 matches the hysteria socks5 listener.
     */
    private fun generateTun2socksConfig() {
        val configFile = File(filesDir, TUN2SOCKS_CONFIG)
        configFile.writeText(
            """
            tunnel:
              name: tun0
              mtu: 1400
              multi-queue: false
              ipv4: 10.0.88.88
              ipv6: 'fc00::1'

            socks5:
              port: 1080
              address: 127.0.0.1
              udp: 'udp'
            """.trimIndent()
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                cleanedUp = false
                // A missing server or auth returns without starting anything or going foreground.
                val server = intent.getStringExtra(EXTRA_SERVER) ?: return START_NOT_STICKY
                val auth = intent.getStringExtra(EXTRA_AUTH) ?: return START_NOT_STICKY
                val insecure = intent.getBooleanExtra(EXTRA_INSECURE, false)
                val sni = intent.getStringExtra(EXTRA_SNI) ?: ""
                // Without these extras, both bandwidths default to 200, written as "200 mbps".
                val tx = intent.getIntExtra(EXTRA_TX, 200)
                val rx = intent.getIntExtra(EXTRA_RX, 200)
                try {
                    startVPN(server, auth, insecure, sni, tx, rx)
                } catch (e: Exception) {
                    Timber.e(e, "H2: failed to start VPN")
                    H2Manager.onVpnCrashed()
                    stopSelf()
                }
            }
            ACTION_STOP -> {
                cleanup()
                stopSelf()
            }
        }
        // Returned for both actions. A sticky restart by the system delivers a null intent, which
        // matches no branch, so the restarted service idles until the next intent.
        return START_STICKY
    }

    private fun startVPN(server: String, auth: String, insecure: Boolean, sni: String, tx: Int, rx: Int) {
        // Goes foreground before the slower steps. If a later step throws, the exception reaches
        // onStartCommand's catch.
        startForeground()
        val configPath = generateHysteriaConfig(server, auth, insecure, sni, tx, rx)
        startHysteriaProcess(configPath)
        val fd = establishVpnTunnel()
        // -1 covers both a null result from establish() and an exception while building the
        // tunnel.
        if (fd == -1) {
            Timber.w("H2: establishVpnTunnel failed")
            cleanup()
            stopSelf()
            return
        }
        try {
            tun2socks.startTun2socks(File(filesDir, TUN2SOCKS_CONFIG).absolutePath, fd)
            H2Manager.onVpnStarted()
            Timber.d("H2: VPN started, stats: ${tun2socks.tun2socksStats.contentToString()}")
        } catch (e: Exception) {
            Timber.e(e, "H2: failed to start tun2socks")
            cleanup()
            stopSelf()
        }
    }

    private fun generateHysteriaConfig(server: String, auth: String, insecure: Boolean, sni: String, tx: Int, rx: Int): String {
        // The tls block has three cases. A non-blank sni gives sni plus the insecure flag. A blank
        // sni with insecure gives only "insecure: true". Otherwise the block is empty and leaves a
        // blank line after auth.
        val tls = if (sni.isNotBlank()) {
            """
            tls:
                sni: ${yamlQuoted(sni)}
                insecure: $insecure
            """.trimIndent()
        } else {
            if (insecure) "tls:\n    insecure: true" else ""
        }
        // The tls lines after its first line have no "|" margin, so trimMargin leaves their
        // four-space indent as nested YAML. trimIndent changes nothing because "server:" starts at
        // column zero.
        val config = """
           |
           |server: ${yamlQuoted(server)}
           |auth: ${yamlQuoted(auth)}
           |$tls
           |bandwidth:
           |    up: $tx mbps
           |    down: $rx mbps
           |socks5:
           |    listen: 127.0.0.1:1080
           |fastOpen: true
           |http:
           |    listen: 127.0.0.1:1081
           |quic:
           |    maxIdleTimeout: 30s
           |    keepAlivePeriod: 20s
           """.trimMargin().trimIndent()
        val configFile = File(filesDir, HYSTERIA_CONFIG)
        configFile.writeText(config)
        Timber.d("H2: config written to ${configFile.absolutePath}")
        return configFile.absolutePath
    }

    /** [value] as a YAML single-quoted scalar, so that "#", ": " and quotes stay part of it. */
    private fun yamlQuoted(value: String) = "'" + value.replace("'", "''") + "'"

    private fun startHysteriaProcess(configPath: String) {
        val libdir = applicationInfo.nativeLibraryDir
        // The hysteria executable ships as a native library file in the app's native library
        // directory.
        val binPath = File(libdir, "libhysteria.so").absolutePath
        // Used only for the log line. exec gets an argument array, so a space in either path does
        // not split the argument.
        val cmd = "$binPath -c $configPath"
        Timber.d("H2: starting hysteria: $cmd")
        try {
            hysteriaProcess = Runtime.getRuntime().exec(arrayOf(binPath, "-c", configPath))
            // Captured in a local so both threads keep referring to this session's process after
            // the field is reassigned or cleared.
            val process = hysteriaProcess!!
            // Forwards the child's stderr line by line. The interrupt check runs only after a line
            // is read, so the loop usually ends when the stream reaches its end.
            hysteriaLoggingThread = thread(start = true) {
                process.errorStream.use { errorStream ->
                    val scanner = Scanner(errorStream)
                    while (scanner.hasNextLine()) {
                        Timber.tag("hysteria").v(scanner.nextLine())
                        if (Thread.interrupted()) {
                            break
                        }
                    }
                }
            }
            hysteriaWatchdog = thread(start = true, name = "hysteria-watchdog") {
                try {
                    // Also returns after cleanup() destroys the process. The posted block then
                    // sees that this process is no longer the current one and does nothing.
                    val exitCode = process.waitFor()
                    Timber.w("H2: hysteria process exited with code $exitCode")
                } catch (e: InterruptedException) {
                    Timber.d("H2: hysteria watchdog interrupted")
                    return@thread
                } catch (e: Exception) {
                    Timber.w(e, "H2: hysteria watchdog error")
                    return@thread
                }
                // Only trigger crash recovery if this session's process died and we haven't been
                // cleaned up (a start after a stop re-arms cleanedUp before this block may run)
                mainHandler.post {
                    if (!cleanedUp && hysteriaProcess === process) {
                        Timber.w("H2: hysteria died unexpectedly, triggering restart")
                        cleanup()
                        H2Manager.onVpnCrashed()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "H2: failed to start hysteria process")
            // Rethrown so onStartCommand's catch reports a crash and stops the service.
            throw e
        }
    }

    private fun establishVpnTunnel(): Int {
        return try {
            val fd = Builder()
                .setSession("FreeNET H2")
                .setMtu(1400)
                .addAddress("10.0.88.88", 16)
                .addDnsServer("1.1.1.1")
                .addDnsServer("8.8.8.8")
                .addDisallowedApplication(packageName)
                .addRoute("0.0.0.0", 0)
                .apply {
                    // On Q and later, all IPv6 traffic is routed into the tunnel as well; before
                    // that, only IPv4 is captured.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        addRoute("::", 0)
                    }
                }
                .establish()
            // Kept in the field even when null; the int returned to startVPN has no owner of its
            // own.
            netFileDescriptor = fd
            // establish() returns null when the app is not prepared for VPN, giving -1 here.
            fd?.fd ?: -1
        } catch (e: Exception) {
            Timber.e(e, "H2: establish VPN tunnel failed")
            -1
        }
    }

    private fun startForeground() {
        val notification = buildNotification()
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            } else {
                0
            }
        )
    }

    /** Centralized cleanup: stops tun2socks, closes fd, kills hysteria, stops foreground. */
    private fun cleanup() {
        // Every step below has its own try so one failure does not skip the rest. tun2socks, which
        // was given the tunnel fd, is stopped before that fd is closed.
        if (cleanedUp) return
        cleanedUp = true
        Timber.d("H2: cleaning up")

        try {
            H2Manager.onVpnStopped()
            tun2socks.stopTun2socks()
        } catch (e: Exception) {
            Timber.w(e, "H2: stopTun2socks error")
        }

        try {
            netFileDescriptor?.close()
        } catch (e: Exception) {
            Timber.w(e, "H2: close fd error")
        }
        netFileDescriptor = null

        try {
            hysteriaProcess?.destroy()
        } catch (e: Exception) {
            Timber.w(e, "H2: destroy hysteria process error")
        }
        // Clearing this makes any pending watchdog block see a different process and do nothing.
        hysteriaProcess = null

        try {
            hysteriaLoggingThread?.interrupt()
        } catch (e: Exception) {
            Timber.w(e, "H2: interrupt logging thread error")
        }
        hysteriaLoggingThread = null

        try {
            hysteriaWatchdog?.interrupt()
        } catch (e: Exception) {
            Timber.w(e, "H2: interrupt watchdog error")
        }
        hysteriaWatchdog = null

        try {
            // Removes the ongoing notification along with the foreground state.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            Timber.w(e, "H2: stopForeground error")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanup()
    }

    /**
     * Called when the system takes away the VPN permission; the service tears down and stops like
     * ACTION_STOP.
     */
    override fun onRevoke() {
        cleanup()
        stopSelf()
    }

    // -- Notification boilerplate --

    private fun createNotificationChannel() {
        // Runs on each onCreate. Creating a group or channel with an existing ID does not
        // duplicate it.
        val manager = getSystemService(NotificationManager::class.java)
        val group = NotificationChannelGroup(
            H2_GROUP_ID,
            getString(R.string.h2_notification_channel_name)
        )
        manager.createNotificationChannelGroup(group)
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.h2_notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            this.description = getString(R.string.h2_notification_channel_name)
            this.group = H2_GROUP_ID
        }
        manager.createNotificationChannel(channel)
    }

    private fun buildNotification(): Notification {
        val mainIntent = Intent(this, TvLauncherActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time.
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
        val mainPendingIntent = PendingIntent.getActivity(
            this, 0, mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.h2_notification_title))
            .setSmallIcon(R.drawable.ic_h2_notification)
            .setContentIntent(mainPendingIntent)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setColor(0xFF2196F3.toInt())
            .build()
    }
}
