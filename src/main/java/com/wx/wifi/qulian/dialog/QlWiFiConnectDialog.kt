/*
 * Asks for a network's password on the shared dialog layout: init puts the SSID in the title and
 * reveals the input field. The connect button closes the dialog and passes the typed text to the
 * listener set beforehand. Cancel only closes it.
 */
package com.wx.wifi.qulian.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Asks for the password of a network that is not saved.
 */
class QlWiFiConnectDialog(context: Context, private val ssid: String) : CommonDialog(context) {

    private var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun sure(password: String)
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_common

    override fun init() {
        findViewById<TextView>(R.id.tv_dialog_title).text = ssid
        findViewById<TextView>(R.id.tv_dialog_content).text = "请输入WiFi密码"
        val password = findViewById<EditText>(R.id.et_dialog_input)
        password.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_dialog_sure).text = "连接"
        // The dialog is dismissed first, and the text is read after that from the EditText it
        // still holds. An empty field is passed on as an empty string, and with no listener set
        // the button only closes the dialog.
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            dismiss()
            listener?.sure(password.text.toString())
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }
}
