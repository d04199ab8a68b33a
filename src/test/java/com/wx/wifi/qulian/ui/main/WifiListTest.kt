/*
 * Checks the home fragment's Wi-Fi list against the shadow WifiManager. Scan results fill the
 * rows, broadcasts and the refresh controls re-read them, and the fragment switches among the
 * list, no-network, Wi-Fi-off, connected and disconnected panels. scan and connectTo set what the
 * platform reports, and launchHome builds MainActivity and returns its home fragment after one
 * second of looper time. Rows are read from the RecyclerView's laid-out children, so only rows on
 * screen are seen.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Each pair is an SSID and a signal level in dBm; every network is WPA2.
     */
    private fun scan(vararg nets: Pair<String, Int>) = shadowOf(wifi).setScanResults(nets.map { (ssid, rssi) ->
        ScanResult().apply { SSID = ssid; level = rssi; capabilities = "[WPA2-PSK-CCMP][ESS]" }
    })

    private fun connectTo(ssid: String?) = shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
        ssid?.let { name -> shadowOf(it).setSSID(name) }
        // Network id -1 with no SSID stands for no connection.
        shadowOf(it).setNetworkId(if (ssid == null) -1 else 1)
    })

    private fun launchHome(): WifiFragment {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle()
        return activity.homeFragment!!
    }

    private fun WifiFragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    private fun WifiFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Only attached children are listed, so the names follow on-screen order.
     */
    private fun WifiFragment.rows() = requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun names(home: WifiFragment) = home.rows().map { it.name().text.toString() }

    private fun View.name() = findViewById<TextView>(R.id.txt_name_wifi)

    @Test
    fun scanFillsTheListAndRefreshRescans() {
        wifi.isWifiEnabled = true
        connectTo("Home")
        scan("Cafe" to -80, "Home" to -50, "Office" to -65)
        val home = launchHome()
        // Scanned as Cafe -80, Home -50, Office -65, they are listed as Home, Office, Cafe.
        assertEquals(listOf("Home", "Office", "Cafe"), names(home))
        // Destructuring takes the first two rows; the second is Office.
        val (connected, other) = home.rows()
        // Only the connected row gets the highlight color and the extra label.
        assertEquals(app.getColor(R.color.purple_500), connected.name().currentTextColor)
        assertEquals(View.VISIBLE, connected.findViewById<View>(R.id.txt_item_wifi).visibility)
        assertEquals(app.getColor(R.color.textGray), other.name().currentTextColor)
        assertEquals(View.GONE, other.findViewById<View>(R.id.txt_item_wifi).visibility)
        assertTrue(home.shown(R.id.rl_wifi_connected) && home.text(R.id.tv_wifi_name).contains("Home"))

        scan() // a scan that finds nothing
        // The broadcast makes the fragment re-read the results. An empty result swaps the list for
        // the no-Wi-Fi panel.
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        idle()
        assertTrue(home.shown(R.id.rl_no_wifi) && !home.shown(R.id.ll_wifi_list))
        assertEquals("附近没有WiFi", home.text(R.id.tv_no_wifi_title))

        scan("Guest" to -60)
        // The refresh icon and a pull-to-refresh each re-read the scan.
        home.requireView().findViewById<View>(R.id.iv_wifi_refresh).performClick()
        idle()
        assertTrue(home.shown(R.id.ll_wifi_list) && !home.shown(R.id.rl_no_wifi))
        assertEquals(listOf("Guest"), names(home))
        scan("Guest" to -60, "Lab" to -70)
        home.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        idle()
        assertEquals(listOf("Guest", "Lab"), names(home))
    }

    @Test
    fun wifiOffShowsTheOpenPanelWhoseButtonSwitchesItOn() {
        wifi.isWifiEnabled = false
        val home = launchHome()
        assertTrue(home.shown(R.id.ll_wifi_no_open) && home.shown(R.id.rl_no_wifi) && !home.shown(R.id.ll_wifi_list))

        scan("Home" to -50)
        // The open button turns Wi-Fi on directly, and the state broadcast that follows updates
        // the panels.
        home.requireView().findViewById<View>(R.id.tv_wifi_open).performClick()
        assertTrue(wifi.isWifiEnabled)
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        idle()
        // Enabled but not connected shows the disconnected header.
        assertTrue(home.shown(R.id.ll_wifi_list) && home.shown(R.id.rl_wifi_disconnect) && !home.shown(R.id.ll_wifi_no_open))
        assertEquals(listOf("Home"), names(home))
    }

    @Test
    fun connectChangeMarksTheNetworkWhoseQuotedSsidMatches() {
        wifi.isWifiEnabled = true
        connectTo("Home")
        scan("Home" to -50, "Office" to -65)
        val home = launchHome()
        connectTo("Office")
        // connectChange is called directly with a state name. The SSID that the shadow reports is
        // matched against each row, so only Office is marked.
        home.connectChange("CONNECTED")
        idle()
        assertEquals(listOf(false, true), home.adapterQl!!.data.map { it.connected })
        connectTo(null)
        // With no connection every mark is cleared and the header switches to disconnected.
        home.connectChange("DISCONNECTED")
        idle()
        assertEquals(listOf(false, false), home.adapterQl!!.data.map { it.connected })
        assertTrue(home.shown(R.id.rl_wifi_disconnect) && !home.shown(R.id.rl_wifi_connected))
    }
}
