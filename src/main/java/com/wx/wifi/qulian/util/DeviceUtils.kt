/*
 * Returns the device maker's name as the system build reports it.
 */
package com.wx.wifi.qulian.util

import android.os.Build

object DeviceUtils {

    fun getManufacturer(): String = Build.MANUFACTURER
}
