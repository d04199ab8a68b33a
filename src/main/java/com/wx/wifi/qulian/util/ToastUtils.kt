package com.wx.wifi.qulian.util

import android.widget.Toast
import com.wx.wifi.qulian.app.MyApplication

object ToastUtils {

    fun showShort(text: String) {
        // Uses the application context, so callers need no activity.
        Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT).show()
    }

    fun showLong(text: String) {
        Toast.makeText(MyApplication.instance, text, Toast.LENGTH_LONG).show()
    }
}
