/*
 * The cooling screen counts its percentage from 0 to 100 over 2.8 s while a 3-second timer runs.
 * When the timer ends, it opens the finish page with from_statu 2 and closes itself. initView
 * reads the last cooling time before initData, which BaseActivity calls next, stores the current
 * time. The back key is swallowed throughout.
 */
package com.wx.wifi.qulian.ui.tool

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.ui.main.FinishActivity
import com.wx.wifi.qulian.util.SPUtils
import com.wx.wifi.qulian.util.StatusBarUtil
import com.wx.wifi.qulian.view.NumberAnimTextView
import java.util.Date

/**
 * 手机降温
 */
class PhoneCoolingActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_cooling
    }

    override fun initData() {
        SPUtils.getInstance().put("cool_time", Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "cool")
        // Within five minutes of the last cooling, the finish page opens at once.
        if (Date().time - SPUtils.getInstance().getLong("cool_time") < 300000) {
            // An unset cool_time reads as 0, so the first run never skips. initData still runs
            // after this return, so every skipped opening also restarts the five minutes.
            openFinish()
            return
        }
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_cooling))
        cdTimer.start()
        val tvPer = findViewById<NumberAnimTextView>(R.id.tv_per)
        tvPer.setDuration(2800)
        tvPer.setRange("0", "100")
        tvPer.setPostfixString("%")
    }

    /**
     * This fires once, after 3000 ms; the 1000 ms ticks do nothing.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(p0: Long) {
        }

        override fun onFinish() {
            // If the activity is already finishing, no finish page is opened.
            if (isFinishing) return
            openFinish()
        }
    }

    private fun openFinish() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("from_statu", 2)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops onFinish from firing after the activity is destroyed.
        cdTimer.cancel()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is consumed, so the user cannot leave the count early.
        if (event.keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.dispatchKeyEvent(event)
    }
}
