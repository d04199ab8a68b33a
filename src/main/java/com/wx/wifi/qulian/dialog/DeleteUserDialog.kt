/*
 * Confirmation on the shared dialog layout. Confirm first closes the dialog and then calls
 * sureListen.onClickSure, so what the confirmation leads to is up to whoever set it; with none
 * set, confirm only closes. Cancel only closes.
 */
package com.wx.wifi.qulian.dialog

import android.content.Context
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Revoking the user and privacy agreements.
 */
class DeleteUserDialog(context: Context) : CommonDialog(context) {

    var sureListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    override fun getContentViewId(): Int = R.layout.dialog_common

    override fun init() {
        findViewById<TextView>(R.id.tv_dialog_title).text = "撤销协议"
        findViewById<TextView>(R.id.tv_dialog_content).text = "撤销《用户协议》和《隐私政策》后，将退出应用。"
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            dismiss()
            sureListen?.onClickSure()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }
}
