/*
 * NetworkMonitor in the test network (wlan0 192.168.16.23/20, hotspot ap0 192.168.43.1/24, usb0
 * 10.1.2.3/16, skipped tun0), with Robolectric's shadows holding the networks and Wi-Fi info.
 */
package net.pelverel.files

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.wifi.WifiManager
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Checks NetworkMonitor's link mode, Wi-Fi readings, hotspot rules, interface text and client
 * subnet checks against Robolectric's shadow ConnectivityManager and WifiManager. onlyNetwork and
 * wifiInfo rewrite those shadows before a read, and read() reduces a reading to mode, frequency,
 * link speed and RSSI so that one assertEquals covers them all. The static checks run after
 * NetworkMonitor.refresh(app), and isHotspotRules shows that refresh must follow a network change
 * before isHotspot sees it.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun ip(s: String) = InetAddress.getByName(s).address

    /**
     * A reading without Wi-Fi values shows here as -1, -1, 0.
     */
    private fun read() = NetworkMonitor(app).read().let { listOf(it.mode, it.freqMhz, it.linkMbps, it.rssi) }

    /** Yalnızca verilen taşıyıcıyı verilen arayüz adıyla taşıyan tek bir ağ bırakır. */
    private fun onlyNetwork(transport: Int, ifName: String) {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val n = ShadowNetwork.newInstance(7)
        // Clearing first leaves the added network as the only one the shadow reports.
        cm.clearAllNetworks()
        cm.addNetwork(n, null)
        cm.setNetworkCapabilities(n, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(transport)
        })
        cm.setLinkProperties(n, LinkProperties().apply { interfaceName = ifName })
    }

    private fun wifiInfo(freq: Int, tx: Int, link: Int, rssi: Int) {
        val wi = ShadowWifiInfo.newInstance()
        shadowOf(wi).apply { setFrequency(freq); setLinkSpeed(link); setRssi(rssi) }
        // With tx 300 and link 150 the detail line shows 300 Mbps; with tx 0, linkMbps reads 150.
        wi.txLinkSpeedMbps = tx
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wi)
    }

    @Test
    fun hotspotBeatsWifi() {
        onlyNetwork(TRANSPORT_WIFI, "wlan0")
        wifiInfo(5180, 300, 300, -60)
        // With Wi-Fi on wlan0 the mode is still HOTSPOT, and the Wi-Fi values stay unset.
        assertEquals(listOf(LinkMode.HOTSPOT, -1, -1, 0), read())
    }

    @Test
    fun wifiOnHotspotNamedClientIsSharedWifi() {
        // The same Wi-Fi transport on the interface named ap0 reads as SHARED_WIFI instead.
        onlyNetwork(TRANSPORT_WIFI, "ap0")
        wifiInfo(5180, 300, 150, -60)
        val state = NetworkMonitor(app).read()
        assertEquals("Ortak Wi-Fi ağı", state.modeText())
        assertEquals("5 GHz • 300 Mbps • -60 dBm", state.detailText())
        wifiInfo(5180, 0, 150, -60)
        assertEquals(listOf(LinkMode.SHARED_WIFI, 5180, 150, -60), read())
        // At RSSI -127 the mode stays SHARED_WIFI, but frequency, speed and RSSI all read as
        // unset.
        wifiInfo(5180, 300, 150, -127)
        assertEquals(listOf(LinkMode.SHARED_WIFI, -1, -1, 0), read())
    }

    @Test
    fun ethernetAloneAndFailure() {
        onlyNetwork(TRANSPORT_ETHERNET, "ap0")
        assertEquals(listOf(LinkMode.ETHERNET, -1, -1, 0), read())
        // getApplicationContext returns this, so the null services cannot be reached through the
        // real application.
        val noServices = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
            override fun getSystemService(name: String): Any? = null
        }
        // With every service returning null, read() gives NONE rather than throwing.
        assertEquals(LinkMode.NONE, NetworkMonitor(noServices).read().mode)
    }

    @Test
    fun isHotspotRules() {
        val wlan1 = NetIf("wlan1", "192.168.5.2", ip("192.168.5.2"), 24)
        NetworkMonitor.refresh(app)
        assertTrue(NetworkMonitor.isHotspot(wlan1))
        onlyNetwork(TRANSPORT_WIFI, "wlan1")
        NetworkMonitor.refresh(app)
        assertFalse(NetworkMonitor.isHotspot(wlan1))
        // Only the address differs between the two usb1 cases: .1 counts and .2 does not.
        assertTrue(NetworkMonitor.isHotspot(NetIf("usb1", "10.0.0.1", ip("10.0.0.1"), 24)))
        assertFalse(NetworkMonitor.isHotspot(NetIf("usb1", "10.0.0.2", ip("10.0.0.2"), 24)))
    }

    @Test
    fun describeMarksHotspotAndSkipsTun() {
        NetworkMonitor.refresh(app)
        assertEquals(setOf("wlan0 192.168.16.23", "ap0 192.168.43.1 (erişim noktası)", "usb0 10.1.2.3"),
            NetworkMonitor.describe().split("  ·  ").toSet())
    }

    @Test
    fun addresses() {
        NetworkMonitor.refresh(app)
        // true gives only the hotspot address; false gives the other interfaces in order.
        assertEquals(listOf("192.168.43.1:8080"), NetworkMonitor.addresses(8080, "t", true))
        assertEquals(listOf("192.168.16.23:8080", "10.1.2.3:8080"), NetworkMonitor.addresses(8080, "t", false))
    }

    @Test
    fun clientSubnets() {
        NetworkMonitor.refresh(app)
        assertTrue(NetworkMonitor.isHotspotClient(ip("192.168.43.77")))
        assertFalse(NetworkMonitor.isHotspotClient(ip("192.168.16.99")))
        assertTrue(NetworkMonitor.isLocalClient(ip("192.168.31.200")))
        assertFalse(NetworkMonitor.isLocalClient(ip("192.168.32.1")))
        // The first four bytes of this 16-byte address are wlan0's own.
        assertFalse(NetworkMonitor.isLocalClient(ip("c0a8:1017::")))
    }
}
