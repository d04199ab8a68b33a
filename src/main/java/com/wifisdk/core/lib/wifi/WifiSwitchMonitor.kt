/*
 * On construction, registers a receiver on the application context for Wi-Fi state broadcasts. The
 * first broadcast carrying WIFI_STATE_ENABLED unregisters the receiver and then calls
 * wifiSwitchOpen. Other states are ignored, and a broadcast without the extra counts as -1. With a
 * null context nothing is registered and the callback never fires.
 */
package com.wifisdk.core.lib.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager

/**
 * Waits for Wi-Fi to be switched on, tells the callback once, and stops listening.
 */
class WifiSwitchMonitor(context: Context?, callback: WifiSwitchCallback) {

    init {
        val appContext = context?.applicationContext
        appContext?.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_ENABLED) {
                    appContext.unregisterReceiver(this)
                    callback.wifiSwitchOpen()
                }
            }
        }, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
    }
}
