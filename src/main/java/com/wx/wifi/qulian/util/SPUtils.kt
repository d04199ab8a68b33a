/*
 * Wraps the private prefs file "qulian". Each getInstance makes a new wrapper, but every wrapper
 * reads and writes the same file. put chooses the editor call by the value's runtime type and
 * saves with apply, which writes to disk in the background while reads see the new value at once.
 */
package com.wx.wifi.qulian.util

import android.content.Context
import android.content.SharedPreferences
import com.wx.wifi.qulian.app.MyApplication

/**
 * The app's stored values, in one SharedPreferences file.
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        @JvmStatic
        fun getInstance(): SPUtils =
            SPUtils(MyApplication.instance.getSharedPreferences("qulian", Context.MODE_PRIVATE))
    }

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        // Any other type, such as a Double, is stored as its toString text and must be read back
        // with getString.
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * A missing key reads as 0, 0 or 0f, so a stored zero and no value at all look the same.
     */
    fun getLong(key: String): Long = sp.getLong(key, 0L)

    fun getInt(key: String): Int = sp.getInt(key, 0)

    fun getFloat(key: String): Float = sp.getFloat(key, 0f)

    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    fun getString(key: String, default: String): String = sp.getString(key, default) ?: default
}
