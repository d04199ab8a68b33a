package com.wifisdk.core.lib.wifi

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/**
 * Connects to a network, saved or with a password; the result arrives as the system's network
 * broadcasts.
 */
class WifiConnector private constructor() {

    companion object {
        private val instance = WifiConnector()

        fun getInstance(): WifiConnector = instance
    }

    private fun manager() = WifiHelper.context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** Connects to the saved network of this SSID. */
    fun connectSaved(ssid: String?, capabilities: String?) {
        val manager = manager()
        // Saved SSIDs are stored in quotes, so they are stripped before comparing; with no match,
        // or a null ssid, nothing happens.
        val config = manager.configuredNetworks.firstOrNull { it.SSID.replace("\"", "") == ssid } ?: return
        // true disables the other saved networks, so the system joins this one.
        manager.enableNetwork(config.networkId, true)
        manager.reconnect()
    }

    /** Saves the network with this password and connects to it. */
    fun connect(ssid: String?, capabilities: String?, password: String) {
        val config = WifiConfiguration()
        // SSID and keys go in quotes, so the system reads them as text rather than hex.
        config.SSID = "\"$ssid\""
        val caps = capabilities ?: ""
        when {
            // "WPA2" contains "WPA", so WPA2 and mixed networks take this branch too; null
            // capabilities count as open.
            caps.contains("WPA") -> {
                config.preSharedKey = "\"$password\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
            caps.contains("WEP") -> {
                config.wepKeys[0] = "\"$password\""
                config.wepTxKeyIndex = 0
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            else -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
        val manager = manager()
        val netId = manager.addNetwork(config)
        // addNetwork returns -1 when it fails; then nothing else happens and no result is
        // reported.
        if (netId != -1) {
            manager.enableNetwork(netId, true)
            manager.reconnect()
        }
    }
}
