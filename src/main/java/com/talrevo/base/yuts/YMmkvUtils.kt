package com.talrevo.base.yuts

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's small key-value store, kept across launches in SharedPreferences of the host app.
 */
object YMmkvUtils {

    // This SDK part has no Application of its own, so it takes the process's application context.
    private fun prefs(): SharedPreferences {
        // Called before the application exists, invoke returns null and the cast throws.
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        return app.getSharedPreferences("talrevo_base", Context.MODE_PRIVATE)
    }

    fun set(key: String, value: Int) {
        // apply writes to disk later, but getInt sees the new value at once.
        prefs().edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int = prefs().getInt(key, defValue)
}
