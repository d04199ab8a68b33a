package com.wx.wifi.qulian.ui.main

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class BrowserActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent  = packageManager.getLaunchIntentForPackage("com.heytap.browser")

        // The browser may not be installed, in which case there is nothing to launch
        if (intent != null) {
            startActivity(intent)
        }
        // Finishes whether or not the browser opened, so this screen never stays on the back
        // stack.
        finish()
    }
}
