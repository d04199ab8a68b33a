/*
 * Subclasses the JPush DActivity, overriding onCreate and onNewIntent only to pass through to the
 * superclass unchanged.
 */
package com.wx.wifi.qulian.ui.jpush

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity

class JDActivity : DActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
