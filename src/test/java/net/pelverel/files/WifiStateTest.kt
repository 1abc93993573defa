/*
 * The rules behind WifiState's display text: band ranges, the expected speed and the detail line.
 */
package net.pelverel.files

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Checks the values WifiState derives from mode, frequency, link speed and RSSI, built directly
 * without Android services.
 */
class WifiStateTest {

    private fun shared(freq: Int, link: Int, rssi: Int) = WifiState(LinkMode.SHARED_WIFI, freq, link, rssi)

    @Test
    fun bandEdgesAndGaps() {
        // Band edges are inclusive: 2400–2500 gives 2,4 GHz, 4900–5895 gives 5 GHz, 5925–7125
        // gives 6 GHz, and the gaps give "".
        assertEquals(listOf("", "2,4 GHz", "2,4 GHz", "", "", "5 GHz", "5 GHz", "", "", "6 GHz", "6 GHz", ""),
            listOf(2399, 2400, 2500, 2501, 4899, 4900, 5895, 5896, 5924, 5925, 7125, 7126).map { shared(it, 1, 0).band })
    }

    @Test
    fun priorMbpsPenaltiesAndOtherModes() {
        // At 5180 MHz and 300 Mbps, RSSI -70 and 0 give 135, -80 gives 94 and -81 gives 54.
        assertEquals(listOf(135, 94, 54, 135),
            listOf(-70, -80, -81, 0).map { shared(5180, 300, it).priorMbps })
        assertEquals(-1, WifiState(LinkMode.HOTSPOT, 5180, 300, -60).priorMbps)
    }

    @Test
    fun detailTextFallbackAndEmpty() {
        assertEquals("Wi-Fi bilgisi okunamadı", shared(-1, -1, 0).detailText())
        assertEquals("", WifiState(LinkMode.ETHERNET, -1, -1, 0).detailText())
        assertEquals("", WifiState(LinkMode.NONE, -1, -1, 0).detailText())
    }
}
