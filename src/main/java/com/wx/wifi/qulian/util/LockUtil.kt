package com.wx.wifi.qulian.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings

object LockUtil {

    /**
     * True when the system has a usage-access settings screen to send the user to.
     */
    fun isNoOption(context: Context?): Boolean {
        context ?: return false
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // Some ROMs lack this screen, and starting the intent there would throw. Check this first.
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }

    /**
     * True when the app has been granted usage access.
     */
    fun isStatAccessPermissionSet(context: Context?): Boolean {
        context ?: return false
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts. MODE_DEFAULT, the state before the user chooses, reads as not
        // granted.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
    }
}
