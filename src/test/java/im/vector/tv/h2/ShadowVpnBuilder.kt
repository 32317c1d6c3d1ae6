package im.vector.tv.h2

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Test shadow of VpnService.Builder: supplies what Android's host would. Robolectric's Builder cannot take
 * address strings (they go through an Android-only InetAddress method), cannot check a package (no package
 * service) and establish() gives null. Here the strings become InetAddresses for the real methods, the
 * package is checked with the package manager, and establish() opens a temp file as the tunnel.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {

    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        builder.addAddress(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        builder.addRoute(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.addDnsServer(InetAddress.getByName(address))

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        return builder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        val file = File.createTempFile("tun", null).apply { deleteOnExit() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE).also { tunnel = it }
    }

    companion object {
        /** The descriptor that the last establish() gave. */
        var tunnel: ParcelFileDescriptor? = null
    }
}
