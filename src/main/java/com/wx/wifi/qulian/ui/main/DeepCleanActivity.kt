/*
 * Plays a three-second animation counting a GB figure down from QlSourceConfig's totalSize to
 * zero, then opens FinishActivity with from_statu 1. If the stored deep scan time is less than
 * five minutes old, it skips the animation and goes straight to FinishActivity. The back key is
 * consumed on this screen.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.SPUtils
import com.wx.wifi.qulian.view.NumberAnimTextView

import java.util.Date

import com.wx.wifi.qulian.config.QlSourceConfig

class DeepCleanActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_deep_clean
    }

    override fun initData() {
       // Stores the current epoch milliseconds under the key that initView later compares against.
       SPUtils.getInstance().put("deepscan_time",Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "deepclear")
        val currentTime = Date().time
        val lastTime = SPUtils.getInstance().getLong("deepscan_time")

        //5分钟内
        if (currentTime - lastTime < 5 * 60 * 1000) {
            // The window is 5 * 60 * 1000 = 300000 ms, so a scan 120000 ms ago redirects at once.
            val intent = Intent(this, FinishActivity::class.java)
            intent.putExtra("from_statu", 1)
            startActivity(intent)
            // finish() makes isFinishing true, so the animation setup below is skipped.
            finish()
        }
        findViewById<NumberAnimTextView>(R.id.natv).setDuration(3000)
        if(!isFinishing) {
            val natv = findViewById<NumberAnimTextView>(R.id.natv)
            natv.setRange(QlSourceConfig.getInstance().totalSize.toString(), "0")
            findViewById<NumberAnimTextView>(R.id.natv).setPostfixString("GB")
            findViewById<NumberAnimTextView>(R.id.natv).setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // If the activity is already finishing when the animation ends, FinishActivity
                    // is not started again.
                    if(isFinishing){
                        return
                    }
                    val intent = Intent(this@DeepCleanActivity, FinishActivity::class.java)
                    intent.putExtra("from_statu", 1)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true consumes the back key, so it cannot close the screen. Other keys get the
        // default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

}
