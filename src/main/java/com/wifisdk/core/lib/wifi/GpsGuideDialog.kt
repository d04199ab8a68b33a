/*
 * Dialog on the shared common layout that asks for location services to be turned on, which the
 * nearby Wi-Fi scan needs. Its texts are set in onCreate. The confirm button closes the dialog and
 * then opens the system location settings through the activity passed in. Cancel only closes it.
 */
package com.wifisdk.core.lib.wifi

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Asks the user to switch location on, which the Wi-Fi scan needs, and opens its settings.
 */
class GpsGuideDialog(private val activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        findViewById<TextView>(R.id.tv_dialog_title).text = "开启定位"
        findViewById<TextView>(R.id.tv_dialog_content).text = "扫描附近WiFi需要开启手机定位服务"
        findViewById<TextView>(R.id.tv_dialog_sure).text = "去开启"
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            dismiss()
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }
}
