/*
 * Holds one snapshot built by NetworkMonitor.read and turns it into Turkish display text. The text
 * covers the band, a rough expected speed and mode and detail lines. A value of -1 and an rssi of
 * 0 mean unknown, and are left out.
 */
package net.pelverel.files

/** Bir anlık ağ durumu: mod, bağlantı sayıları ve arayüzdeki metinler. */
class WifiState(
    val mode: LinkMode,
    val freqMhz: Int,
    val linkMbps: Int,
    val rssi: Int
) {
    val band: String
        get() = when {
            // Ranges are inclusive. A frequency of -1, or one between ranges such as 5900, gives
            // an empty band.
            freqMhz in 2400..2500 -> "2,4 GHz"
            freqMhz in 4900..5895 -> "5 GHz"
            freqMhz in 5925..7125 -> "6 GHz"
            else -> ""
        }

    /** Yaklaşık beklenen hız; yalnızca ortak Wi-Fi'de bağlantı hızı ve sinyale göre hesaplanır, aksi halde -1 */
    val priorMbps: Int
        get() {
            // Example: linkMbps 300 with rssi -75 gives 300 × .45 × .7 = 94.5, truncated to 94.
            if (mode != LinkMode.SHARED_WIFI || linkMbps <= 0) return -1
            val airTax = .45
            val penalty = when {
                // An rssi of 0, the unknown marker, takes no penalty.
                rssi == 0 || rssi >= -70 -> 1.0
                rssi >= -80 -> .7
                else -> .4
            }
            return (linkMbps * airTax * penalty).toInt()
        }

    fun modeText(): String = when (mode) {
        LinkMode.HOTSPOT -> "Doğrudan bağlantı (telefonun erişim noktası)"
        LinkMode.SHARED_WIFI -> "Ortak Wi-Fi ağı"
        LinkMode.ETHERNET -> "Kablolu ağ"
        LinkMode.NONE -> "Ağ bağlantısı yok"
    }

    fun detailText(): String = when (mode) {
        LinkMode.HOTSPOT -> "Frekans ve sinyal bu telefonda okunamıyor; kalite ölçümle belirlenir"
        // Only the known parts are joined with " • ". When none are known, the fallback message is
        // shown.
        LinkMode.SHARED_WIFI -> listOfNotNull(
            band.takeIf { it.isNotEmpty() },
            if (linkMbps > 0) "$linkMbps Mbps" else null,
            if (rssi != 0) "$rssi dBm" else null
        ).ifEmpty { listOf("Wi-Fi bilgisi okunamadı") }.joinToString(" • ")
        else -> ""
    }
}
