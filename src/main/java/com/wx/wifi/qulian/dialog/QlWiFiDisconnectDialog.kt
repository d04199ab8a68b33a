/*
 * Confirms a trip to the system Wi-Fi settings on the shared dialog layout: the confirm button
 * closes the dialog and calls the listener's sure, and cancel only closes it.
 */
package com.wx.wifi.qulian.dialog

import android.content.Context
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Disconnecting is done in the system's Wi-Fi settings: sure sends the user there.
 */
class QlWiFiDisconnectDialog(context: Context) : CommonDialog(context) {

    /**
     * This stays null until setOnSelectButtonListener is called, and until then confirm just
     * dismisses.
     */
    private var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_common

    override fun init() {
        findViewById<TextView>(R.id.tv_dialog_title).text = "断开连接"
        findViewById<TextView>(R.id.tv_dialog_content).text = "前往系统WiFi设置断开当前网络？"
        findViewById<TextView>(R.id.tv_dialog_sure).text = "前往设置"
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            dismiss()
            listener?.sure()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }
}
