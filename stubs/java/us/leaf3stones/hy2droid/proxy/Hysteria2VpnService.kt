// Stand-in for us.leaf3stones.hy2droid.proxy.Hysteria2VpnService, hy2droid's binding of the
// tun2socks engine, whose native library cannot run here (no tun device, no packets): it reads the
// tun2socks YAML and keeps the tunnel's fd and SOCKS5 port until stopTun2socks(). Nothing is forwarded,
// so every counter stays zero.
package us.leaf3stones.hy2droid.proxy

import java.io.File

class Hysteria2VpnService {

    /** The tunnel's file descriptor while tun2socks runs, -1 otherwise. */
    var tunFd: Int = -1
        private set
    var isRunning: Boolean = false
        private set

    /** The SOCKS5 port read from the YAML by [startTun2socks]; cleared by [stopTun2socks]. */
    var socksPort: Int = 0
        private set

    /** tx packets, tx bytes, rx packets, rx bytes. */
    val tun2socksStats: LongArray
        get() = LongArray(4)

    fun startTun2socks(configPath: String, fd: Int) {
        val settings = mutableMapOf<String, String>()
        var section = ""
        File(configPath).forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            val key = line.substringBefore(':').trim()
            if (line[0].isWhitespace()) {
                settings["$section.$key"] = line.substringAfter(':').trim().trim('\'', '"')
            } else {
                section = key
            }
        }
        socksPort = settings["socks5.port"]?.toIntOrNull() ?: 0
        tunFd = fd
        isRunning = true
    }

    fun stopTun2socks() {
        isRunning = false
        tunFd = -1
        socksPort = 0
    }
}
