package com.wx.wifi.qulian.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.StatusBarUtil

/**
 * Sends the user to the app's system settings to grant the permissions the home screen checks;
 * the home screen checks them again when this screen closes.
 */
class ProtectActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "权限设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_protect_open).setOnClickListener {
            // The permission switches are on the system's page for this app, not on this screen.
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
            )
        }
    }

    override fun initData() {
    }
}
