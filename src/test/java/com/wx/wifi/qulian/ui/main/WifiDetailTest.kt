/*
 * Covers the Wi-Fi detail screen opened from the home list: the readout for the connected network,
 * the password dialog for a new network, reconnecting a saved network, supplicant errors and
 * disconnecting. openDetail seeds the shadow WifiManager's scan results, launches MainActivity,
 * taps the named row and builds the activity that the tap requests. Connection state comes from
 * connectTo. Changes reach the screens as network-state and supplicant-state broadcasts, followed
 * by idle so the receivers run. connectedMarks reads the home adapter to check that the list was
 * updated too.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.dialog.QlWiFiConnectDialog
import com.wx.wifi.qulian.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiManager
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiDetailTest {
    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Set by openDetail; connectedMarks reads it, so openDetail must run first.
     */
    private lateinit var home: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun connectTo(ssid: String?) = shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
        ssid?.let { name -> shadowOf(it).setSSID(name) }
        shadowOf(it).setNetworkId(if (ssid == null) -1 else 1)
        shadowOf(it).setLinkSpeed(72)
        shadowOf(it).setInetAddress(java.net.InetAddress.getByName("192.168.1.23"))
    })

    /** Home screen with these networks in range; taps the row of [open] and starts the screen it asks for. */
    private fun openDetail(open: String, vararg nets: String): ActivityController<WifiDetailActivity> {
        wifi.isWifiEnabled = true
        shadowOf(wifi).setScanResults(nets.mapIndexed { i, ssid ->
            ScanResult().apply { SSID = ssid; level = -50 - 10 * i; capabilities = "[WPA2-PSK-CCMP][ESS]" }
        })
        home = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idle()
        val rv = home.findViewById<RecyclerView>(R.id.rv_wifi_list)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_name_wifi).text == open }.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // Builds the detail activity from the intent the row tap started. The controller is
        // returned so tests can drive its lifecycle.
        return Robolectric.buildActivity(WifiDetailActivity::class.java, intent).setup()
    }

    private fun WifiDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Taps a view in the most recent dialog, so a dialog must already be showing.
     */
    private fun tapDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private fun network(state: NetworkInfo.DetailedState) = Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, false))

    private fun supplicantError() = Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING)

    private fun connectedMarks() = home.homeFragment!!.adapterQl!!.data.map { it.ssid to it.connected }

    @Test
    fun connectedNetworkShowsItsLinkAndSendsToSettingsToDisconnect() {
        connectTo("Home")
        val detail = openDetail("Home", "Home", "Cafe").get()
        assertEquals("Home", detail.text(R.id.tv_wifi_name))
        // The -50 dBm level of the first scan result shows as 100%.
        assertEquals("100%", detail.text(R.id.tv_wifi_strength))
        // Read from the capabilities [WPA2-PSK-CCMP][ESS].
        assertEquals("WPA2", detail.text(R.id.tv_wifi_encryption_type))
        assertEquals("72Mbps", detail.text(R.id.tv_wifi_most_speed))
        assertEquals("192.168.1.23", detail.text(R.id.tv_wifi_ip))
        detail.findViewById<View>(R.id.tv_connect_or_disconnect).performClick()
        // Disconnecting is not done in the app: confirming sends the user to system Wi-Fi
        // settings.
        tapDialog(R.id.tv_dialog_sure)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(detail).nextStartedActivity.action)

        connectTo(null)
        // A disconnection reported while the detail screen is open closes it and clears every mark
        // on the home list.
        app.sendBroadcast(network(NetworkInfo.DetailedState.DISCONNECTED))
        idle()
        assertTrue(detail.isFinishing)
        assertEquals(listOf("Home" to false, "Cafe" to false), connectedMarks())
    }

    @Test
    fun newNetworkAsksForThePasswordAndConnects() {
        connectTo(null)
        val detail = openDetail("Cafe", "Home", "Cafe").get()
        assertEquals("立即连接", detail.text(R.id.tv_connect_or_disconnect))
        detail.findViewById<View>(R.id.tv_connect_or_disconnect).performClick()
        // Types the password into the dialog before confirming.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_dialog_input).setText("secret99")
        tapDialog(R.id.tv_dialog_sure)
        val saved = wifi.configuredNetworks.single()
        // WifiConfiguration keeps the SSID and the ASCII key in double quotes.
        assertEquals("\"Cafe\"" to "\"secret99\"", saved.SSID to saved.preSharedKey)
        assertTrue(saved.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
        // The newly saved network is the one that gets enabled.
        assertEquals(saved.networkId, shadowOf(wifi).lastEnabledNetwork.first)
        // The button stays disabled while the attempt is in progress.
        assertFalse(detail.findViewById<View>(R.id.tv_connect_or_disconnect).isEnabled)

        connectTo("Cafe")
        app.sendBroadcast(network(NetworkInfo.DetailedState.CONNECTED))
        idle()
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        // Only Cafe is marked connected on the home list.
        assertEquals(listOf("Home" to false, "Cafe" to true), connectedMarks())
    }

    @Test
    fun supplicantErrorTellsOfAStaleRecordOrAWrongPassword() {
        connectTo(null)
        // A saved config for Office, added before launch, makes it a known network.
        val office = WifiConfiguration().apply { SSID = "\"Office\"" }
        val officeId = wifi.addNetwork(office)
        val controller = openDetail("Office", "Office", "Cafe")
        val detail = controller.get()
        val button = detail.findViewById<TextView>(R.id.tv_connect_or_disconnect)
        button.performClick()
        // Connect on a saved network enables its stored id, with no password dialog in between.
        assertEquals(officeId, shadowOf(wifi).lastEnabledNetwork.first)
        assertEquals("连接中...", button.text.toString())
        // An authentication error for an already saved network is read as a stale record.
        app.sendBroadcast(supplicantError())
        idle()
        assertEquals("该WiFi保留错误的记录,请前往系统设置页面清除", ShadowToast.getTextOfLatestToast())
        assertEquals("清除错误的WiFi记录", button.text.toString())
        // The button now leads to system settings and closes the screen.
        button.performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(detail).nextStartedActivity.action)
        assertTrue(detail.isFinishing)
        // Destroyed so that only the next screen's receiver sees the following broadcasts.
        controller.pause().stop().destroy()

        val cafe = openDetail("Cafe", "Office", "Cafe").get()
        val connect = cafe.findViewById<TextView>(R.id.tv_connect_or_disconnect)
        connect.performClick()
        // Cancelling the dialog makes no attempt.
        tapDialog(R.id.tv_dialog_cancel)
        ShadowToast.reset()
        app.sendBroadcast(supplicantError()) // no attempt of this screen's: nothing changes
        idle()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        connect.performClick()
        tapDialog(R.id.tv_dialog_sure)
        // While a password attempt is in progress, the same error means a wrong password, and the
        // button is restored.
        app.sendBroadcast(supplicantError())
        idle()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(connect.isEnabled && connect.text == "立即连接")
    }

    /** A platform that gives no saved-network list while Wi-Fi is off. */
    @Implements(WifiManager::class)
    class NoSavedListWhileOff : ShadowWifiManager() {
        @Implementation
        override fun getConfiguredNetworks(): List<WifiConfiguration>? = if (isWifiEnabled) super.getConfiguredNetworks() else null
    }

    @Test
    @Config(shadows = [NoSavedListWhileOff::class])
    fun connectWhileWifiIsOffAsksForThePassword() {
        connectTo(null)
        val detail = openDetail("Cafe", "Home", "Cafe").get()
        // Wi-Fi is switched off after the screen opens, so the tap sees a null saved list and must
        // fall back to the password dialog.
        wifi.isWifiEnabled = false
        detail.findViewById<View>(R.id.tv_connect_or_disconnect).performClick()
        assertTrue(ShadowDialog.getLatestDialog().let { it is QlWiFiConnectDialog && it.isShowing })
    }
}
