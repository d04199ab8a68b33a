package com.wifisdk.core.lib.wifi

import com.wx.wifi.qulian.wificore.WifiInfo

/** Told of the scan's results and of Wi-Fi being switched. */
interface WifiObserver {
    /**
     * From WifiHelper the list is strongest first, connected network on top, one entry per SSID.
     */
    fun onWifiScanResultsAvailable(wifiList: MutableList<WifiInfo>?)
    fun onDisabled()
    fun onEnabled()
    fun onStateChanged(state: WifiState?)
}

/** Told when a connection started from the detail screen changes: CONNECTED or DISCONNECTED. */
interface WifiConnectListener {
    fun connectChange(status: String)
}

/**
 * Told by WifiSwitchMonitor, once, when Wi-Fi is switched on.
 */
interface WifiSwitchCallback {
    fun wifiSwitchOpen()
}

/** The current connection: whether Wi-Fi is connected, and to which SSID (as the system gives it). */
class WifiState(val isConnected: Boolean, val ssid: String?)
