/*
 * Supplies CommonDialog with the tip layout, a width scale of 0.8f and null enter and exit
 * animations. In init, the cancel text and the close image each notify the optional listener, read
 * at click time, before dismissing the dialog.
 */
package com.wx.wifi.qulian.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.wx.wifi.qulian.R

class VideoTipDialog(context: Context) : CommonDialog(context) {
    private val contentViewId = R.layout.dialog_video_tip

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    private lateinit var mContext: Context
    var onClickCancleListen : OnCancleClickListen? = null

    init {
        mContext = context
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // With no listener assigned this call does nothing, and the dialog is still dismissed.
            onClickCancleListen?.onClickCancle()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onClickCancleListen?.onClickClose()
            dismiss()
        }
    }

    fun setCancleListen(onClickListen : OnCancleClickListen){
        this.onClickCancleListen = onClickListen
    }

    interface OnCancleClickListen{
        fun onClickCancle()
        fun onClickClose()
    }
}
