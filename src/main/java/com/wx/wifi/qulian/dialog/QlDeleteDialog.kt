/*
 * Confirmation on the shared dialog layout, where type picks the title and message: 0 gets the
 * first-warning texts and any other value the final-confirmation texts. Confirm closes the dialog
 * and then calls surekListen.onClickAgree if one is set; cancel only closes.
 */
package com.wx.wifi.qulian.dialog

import android.content.Context
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Account cancellation: type 0 is the first warning, type 1 the final confirmation.
 */
class QlDeleteDialog(context: Context, private val type: Int) : CommonDialog(context) {

    var surekListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int = R.layout.dialog_common

    override fun init() {
        findViewById<TextView>(R.id.tv_dialog_title).text = if (type == 0) "注销账号" else "确认注销"
        findViewById<TextView>(R.id.tv_dialog_content).text = if (type == 0)
            "注销后，您在本应用的数据将被清除且无法恢复。"
        else
            "确定要注销账号吗？注销后将退出应用。"
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            dismiss()
            surekListen?.onClickAgree()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }
}
