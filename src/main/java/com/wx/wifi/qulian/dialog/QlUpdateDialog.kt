/*
 * Update prompt built from the fields of the server's update info, where a null mustUpdate counts
 * as optional. The update button opens downloadUrl with ACTION_VIEW in a new task, since the
 * dialog's context need not be an activity. After that an optional dialog closes and a mandatory
 * one stays up. A mandatory dialog can't be cancelled by back or an outside touch and hides its
 * later button, leaving the update button as the only choice.
 */
package com.wx.wifi.qulian.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Offers a newer version; the update opens its download address. A mandatory update can't be dismissed.
 */
class QlUpdateDialog(
    context: Context,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean?
) : CommonDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_common

    override fun init() {
        val must = mustUpdate == true
        setCancelable(!must)
        findViewById<TextView>(R.id.tv_dialog_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_dialog_content).text = versionBody
        findViewById<TextView>(R.id.tv_dialog_sure).text = "立即更新"
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            if (!must) dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).let {
            it.text = "以后再说"
            it.visibility = if (must) View.GONE else View.VISIBLE
            it.setOnClickListener { dismiss() }
        }
    }
}
