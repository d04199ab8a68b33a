/*
 * Reads the current connection from WifiManager through WifiHelper's context, so
 * WifiHelper.register must have run first. Wi-Fi off, no connection info or networkId -1 all count
 * as not connected.
 */
package com.wifisdk.core.lib.wifi

import android.content.Context
import android.net.wifi.WifiManager

object WifiStateProvider {

    fun getState(): WifiState {
        val manager = WifiHelper.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = manager.connectionInfo
        if (!manager.isWifiEnabled || info == null || info.networkId == -1) {
            return WifiState(false, null)
        }
        return WifiState(true, info.ssid)
    }
}
