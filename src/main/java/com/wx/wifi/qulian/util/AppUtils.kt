/*
 * Reads the installed version name through the application context; a missing name comes back as
 * an empty string.
 */
package com.wx.wifi.qulian.util

import com.wx.wifi.qulian.app.MyApplication

object AppUtils {

    fun getAppVersionName(): String {
        val context = MyApplication.instance
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
