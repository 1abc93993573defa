/*
 * Sorts the device's current link into hotspot, shared Wi-Fi, Ethernet or none, and builds ip:port
 * strings from local site-local IPv4 addresses. read calls refresh first, which fills the shared
 * clientIfs set with interface names of Wi-Fi and Ethernet client networks. isHotspot checks that
 * set before it falls back to name prefixes and a last-octet test. interfaces feeds isHotspot,
 * describe, addresses and the subnet checks against a remote address. clientIfs stays empty until
 * refresh runs, so until then only the name and octet heuristics decide.
 */
package net.pelverel.files

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashSet

/**
 * Ağ yorumlama ve adres üretme: yerel IPv4 arayüzlerini listeler, ortak ağ /
 * erişim noktası ayrımını yapar ve bağlantı adreslerini üretir.
 */
class NetworkMonitor(context: Context) {

    /**
     * Only the application context is kept, never the context passed in.
     */
    private val ctx = context.applicationContext

    /**
     * Order matters: a hotspot beats Wi-Fi, and Wi-Fi beats Ethernet. Any exception skips the rest
     * and ends in NONE.
     */
    fun read(): WifiState {
        refresh(ctx)
        try {
            val cm = ctx.getSystemService(ConnectivityManager::class.java)
            var wifi = false
            var eth = false
            // These flags only record whether any network carries each transport. Which network
            // carries it is not kept.
            for (n in cm.allNetworks) {
                val c = cm.getNetworkCapabilities(n) ?: continue
                if (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) wifi = true
                if (c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) eth = true
            }
            // A hotspot interface gives HOTSPOT even when a Wi-Fi network also exists. Frequency
            // and speed become -1 and rssi becomes 0.
            if (interfaces().any { isHotspot(it) }) {
                return WifiState(LinkMode.HOTSPOT, -1, -1, 0)
            }
            if (wifi) {
                val wm = ctx.getSystemService(WifiManager::class.java)
                @Suppress("DEPRECATION")
                val wi = wm?.connectionInfo
                // Radio details are returned only when rssi is above -127. Otherwise SHARED_WIFI
                // carries the -1 and 0 placeholders.
                if (wi != null && wi.rssi > -127) {
                    val tx = wi.txLinkSpeedMbps
                    // The transmit speed is used when positive. A value of 0 or less falls back to
                    // linkSpeed.
                    val speed = if (tx > 0) tx else wi.linkSpeed
                    return WifiState(LinkMode.SHARED_WIFI, wi.frequency, speed, wi.rssi)
                }
                return WifiState(LinkMode.SHARED_WIFI, -1, -1, 0)
            }
            if (eth) return WifiState(LinkMode.ETHERNET, -1, -1, 0)
        } catch (_: Exception) { /* bilinmiyor, sessiz geç */ }
        // Reached after an exception, or when no hotspot, Wi-Fi or Ethernet was seen.
        return WifiState(LinkMode.NONE, -1, -1, 0)
    }

    companion object {
        /**
         * Matched with startsWith, so any name beginning with "ap" or "p2p" qualifies.
         */
        private val HOTSPOT_NAMES = listOf("ap", "swlan", "softap", "wlan1", "p2p")
        /**
         * Any interface name starting with these is never listed, including every name beginning
         * with "lo".
         */
        private val SKIP = listOf("rmnet", "ccmni", "tun", "dummy", "v4-", "lo")
        /**
         * Written only by refresh and read by isHotspot. Volatile lets other threads see a newly
         * assigned set.
         */
        @Volatile private var clientIfs: Set<String> = emptySet()

        /**
         * Each site-local IPv4 address becomes its own NetIf, so one interface can appear twice.
         * On an exception, the entries already collected are returned.
         */
        fun interfaces(): List<NetIf> {
            val out = ArrayList<NetIf>()
            try {
                for (n in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!n.isUp || n.isLoopback) continue
                    if (SKIP.any { n.name.startsWith(it) }) continue
                    for (ia in n.interfaceAddresses) {
                        val a = ia.address
                        if (a is Inet4Address && a.isSiteLocalAddress) {
                            // A null hostAddress skips only this address.
                            out.add(NetIf(n.name, a.hostAddress ?: continue, a.address,
                                ia.networkPrefixLength.toInt()))
                        }
                    }
                }
            } catch (_: Exception) { /* okunamadı */ }
            return out
        }

        /**
         * Wi-Fi veya Ethernet taşıyan ağların arayüz adlarını toplayıp önbelleğe
         * alır; bu istemci arayüzleri erişim noktası sayılmaz.
         */
        fun refresh(ctx: Context) {
            // Any failure keeps the previous set, so isHotspot goes on using the older names.
            try {
                val cm = ctx.getSystemService(ConnectivityManager::class.java)
                val set = HashSet<String>()
                for (n in cm.allNetworks) {
                    val c = cm.getNetworkCapabilities(n) ?: continue
                    if (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        cm.getLinkProperties(n)?.interfaceName?.let { set.add(it) }
                    }
                }
                // The finished set is assigned in one step, so readers never see one that is half
                // built.
                clientIfs = set
            } catch (_: Exception) { /* okunamadı, sezgisellere düş */ }
        }

        /** Arayüz bu cihazın erişim noktası mı? İstemci arayüzleri hariç tutulur. */
        fun isHotspot(n: NetIf): Boolean {
            // Client names are checked first, so a Wi-Fi client interface named "wlan1" is not
            // taken as a hotspot.
            if (n.name in clientIfs) return false
            if (HOTSPOT_NAMES.any { n.name.startsWith(it) }) return true
            return n.raw[3].toInt() and 0xFF == 1
        }

        fun describe(): String {
            val all = interfaces()
            if (all.isEmpty()) return "Ağ arayüzü bulunamadı"
            // Otherwise each entry is name and ip, marked if isHotspot holds, joined by "  ·  ".
            return all.joinToString("  ·  ") {
                it.name + " " + it.ip + if (isHotspot(it)) " (erişim noktası)" else ""
            }
        }

        /** İki IPv4'ün aynı alt ağda olup olmadığı (maske prefix uzunluğundan) */
        private fun sameSubnet(a: ByteArray, b: ByteArray, prefix: Int): Boolean {
            // Any address not 4 bytes long, such as a 16-byte IPv6 address, never matches.
            if (a.size != 4 || b.size != 4) return false
            var bits = prefix
            // For prefix 20, bits runs 20, 12, 4, -4, giving masks 0xFF, 0xFF, 0xF0, 0. The 0xF0
            // comes from (0xFF shl 4) and 0xFF.
            for (i in 0 until 4) {
                val m = when {
                    bits >= 8 -> 0xFF
                    bits <= 0 -> 0
                    else -> (0xFF shl (8 - bits)) and 0xFF
                }
                bits -= 8
                if ((a[i].toInt() and m) != (b[i].toInt() and m)) return false
            }
            return true
        }

        /** Bağlanan istemci bu cihazın erişim noktası alt ağından mı? */
        fun isHotspotClient(remote: ByteArray): Boolean =
            interfaces().any { isHotspot(it) && sameSubnet(it.raw, remote, it.prefix) }

        /** Bağlanan istemci herhangi bir yerel arayüzün alt ağında mı? */
        fun isLocalClient(remote: ByteArray): Boolean =
            interfaces().any { sameSubnet(it.raw, remote, it.prefix) }

        /**
         * hotspotMode returns only hotspot addresses. Otherwise non-hotspot addresses come back
         * with wlan, swlan or eth names first, keeping list order within each group. distinct
         * drops repeated ip:port strings.
         */
        fun addresses(port: Int, token: String, hotspotMode: Boolean): List<String> {
            val all = interfaces()
            return if (hotspotMode) all.filter { isHotspot(it) }
                .map { "${it.ip}:$port" }.distinct()
            else all.filter { !isHotspot(it) }
                .sortedBy { iface -> if (listOf("wlan", "swlan", "eth").any { iface.name.startsWith(it) }) 0 else 1 }
                .map { "${it.ip}:$port" }.distinct()
        }
    }
}
