package com.wx.wifi.qulian.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process

object AppRomutils {

    /**
     * Whether the ROM lets the app start on its own: Xiaomi keeps this switch as its op 10008;
     * other ROMs have no such switch.
     */
    fun isRomAllowed(context: Context?): Boolean {
        context ?: return false
        // An exact, case-sensitive match. Every other maker counts as allowed.
        if ("Xiaomi" != Build.MANUFACTURER) return true
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // The int-op overload of checkOpNoThrow is hidden API, so it is reached by reflection.
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            method.invoke(ops, 10008, Process.myUid(), context.packageName) as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            // Any reflection failure, including a blocked method, counts as not allowed.
            false
        }
    }
}
