package com.wx.wifi.qulian.ui

import android.os.Bundle

import com.wx.wifi.qulian.ui.base.BaseActivity

/**
 * Activity whose initData and initView do nothing; it only supplies its layout id.
 */
class ManageSpaceActivity:BaseActivity() {
    override fun setLayoutId(): Int {
        return 2131427458
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
}
