/*
 * Uses dialog_video_tip as its layout and does nothing else, with no data loading and no view
 * setup.
 */
package com.wx.wifi.qulian.ui

import android.os.Bundle

import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity

class ManageSpaceActivity:BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.dialog_video_tip
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
}
