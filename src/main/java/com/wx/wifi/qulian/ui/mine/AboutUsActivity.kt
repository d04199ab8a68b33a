/*
 * Shows an "about us" screen: BaseActivity gets the layout from setLayoutId, and this activity
 * sets the title and version text and makes the back arrow close the screen.
 */
package com.wx.wifi.qulian.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.AppUtils
import com.wx.wifi.qulian.util.StatusBarUtil

class AboutUsActivity:BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        var tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "关于我们"
        var tvVersion = findViewById<TextView>(R.id.tv_version)
        // Puts a "V" prefix before the version name, so a version name of 1.2.0 appears as V1.2.0.
        tvVersion.text="V"+AppUtils.getAppVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        var ivBack: ImageView = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Ending the activity returns the user to the screen beneath it in the back stack.
                finish()
            }
        })
    }
}
