/*
 * Holds the Wi-Fi state that the package shares. register stores the application context, which
 * WifiStateProvider, WifiConnector and WifiUtils also read, so register must run before any of
 * them. One broadcast receiver, built once per application context, turns the scan, network and
 * Wi-Fi on/off broadcasts into calls on a single current observer. A later register replaces that
 * observer rather than adding one. Scan results become WifiInfo rows with a percentage level and
 * an encryption label, kept once per SSID, with the connected network first.
 */
package com.wifisdk.core.lib.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.wx.wifi.qulian.wificore.WifiInfo

/**
 * Scans for networks and reports the results and Wi-Fi being switched on or off to one observer.
 */
object WifiHelper {
    lateinit var context: Context
    private var observer: WifiObserver? = null
    private var receiver: BroadcastReceiver? = null
    private var registeredOn: Context? = null

    /**
     * Makes the observer the one that is told, reports whether Wi-Fi is on with the networks last
     * seen, and starts a new scan whose results follow.
     */
    fun register(context: Context, observer: WifiObserver) {
        // The application context is kept so that the receiver and the shared context outlive the
        // activity that registered.
        this.context = context.applicationContext
        this.observer = observer
        // A second register with the same application context reuses the receiver already
        // registered, so broadcasts aren't delivered twice; only the observer changes.
        if (registeredOn !== this.context) {
            registeredOn = this.context
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    when (intent.action) {
                        WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> reportScan()
                        // The observer field is read when each broadcast arrives, so after
                        // unregister sets it to null nothing is reported, even though the receiver
                        // stays registered.
                        WifiManager.NETWORK_STATE_CHANGED_ACTION -> this@WifiHelper.observer?.onStateChanged(WifiStateProvider.getState())
                        WifiManager.WIFI_STATE_CHANGED_ACTION ->
                            when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                                WifiManager.WIFI_STATE_ENABLED -> reportEnabled()
                                WifiManager.WIFI_STATE_DISABLED -> this@WifiHelper.observer?.onDisabled()
                            }
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            this.context.registerReceiver(receiver, filter)
        }
        // The observer gets the current on or off state at once rather than waiting for the next
        // broadcast.
        if (manager().isWifiEnabled) reportEnabled() else observer.onDisabled()
    }

    /** Stops telling this observer, unless another has registered since. */
    fun unregister(observer: WifiObserver) {
        // Compared by identity, so a stale observer's unregister can't silence one that registered
        // after it.
        if (this.observer === observer) this.observer = null
    }

    private fun manager() = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Reports the results the system already holds first, then asks for a fresh scan, whose
     * results return through SCAN_RESULTS_AVAILABLE_ACTION into reportScan.
     */
    private fun reportEnabled() {
        observer?.onEnabled()
        reportScan()
        manager().startScan()
    }

    private fun reportScan() {
        val state = WifiStateProvider.getState()
        // The system's SSID comes in quotes and scan SSIDs don't, so the quotes are stripped
        // before comparing.
        val connected = state.ssid?.replace("\"", "")
        val list = mutableListOf<WifiInfo>()
        // Sorting by level first means the duplicate check keeps the strongest entry of each SSID;
        // entries with empty SSIDs are skipped.
        for (result in manager().scanResults.orEmpty().sortedByDescending { it.level }) {
            if (result.SSID.isNullOrEmpty() || list.any { it.ssid == result.SSID }) continue
            val info = WifiInfo()
            info.ssid = result.SSID
            // Example: -70 dBm gives 30 * 100 / 45 = 66 with integer division.
            info.level = percent(result.level)
            info.capabilities = result.capabilities
            info.encryption = encryption(result)
            info.connected = state.isConnected && result.SSID == connected
            list.add(info)
        }
        // A stable sort: the connected row moves to the top and the others keep their strength
        // order.
        list.sortByDescending { it.connected }
        observer?.onWifiScanResultsAvailable(list)
    }

    /** Signal strength as a percentage: -100 dBm or weaker is 0, -55 dBm or stronger is 100. */
    private fun percent(rssi: Int): Int = (rssi + 100).coerceIn(0, 45) * 100 / 45

    /**
     * Read from the capabilities text: containing both "WPA2" and "WPA-" means mixed mode;
     * otherwise the first of WPA2, WPA and WEP found wins, checked in that order because "WPA2"
     * also contains "WPA".
     */
    private fun encryption(result: ScanResult): String {
        val caps = result.capabilities ?: ""
        return when {
            caps.contains("WPA2") && caps.contains("WPA-") -> "WPA/WPA2"
            caps.contains("WPA2") -> "WPA2"
            caps.contains("WPA") -> "WPA"
            caps.contains("WEP") -> "WEP"
            else -> "无"
        }
    }
}
