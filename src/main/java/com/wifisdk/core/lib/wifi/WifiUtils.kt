package com.wifisdk.core.lib.wifi

import android.content.Context
import android.net.wifi.WifiManager

object WifiUtils {

    /** The address WifiInfo gives as an int (lowest byte first), as dotted text. */
    fun intToIp(ip: Int): String =
        "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"

    /** The SSID of the current connection, as the system gives it (in quotes). */
    fun getCurrentSsid(): String {
        val manager = WifiHelper.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Empty when the system gives no connection info.
        return manager.connectionInfo?.ssid ?: ""
    }
}
