/*
 * Shows a network speed-up screen that either forwards straight to FinishActivity or plays an
 * animation first. initView compares the time saved under "speed_time" in SPUtils with the current
 * time. A gap under 300000 ms (five minutes) forwards at once with from_statu 3. Otherwise a
 * "net_speed" value is stored, and the animation's end posts an EventBus "update_net_speed"
 * message before making the same forward. The back key is swallowed, so the screen leaves only
 * through these paths.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.bean.MessageWrap
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.SPUtils
import java.util.Date
import java.util.Random
import kotlinx.android.synthetic.main.activity_now_speed.*
import org.greenrobot.eventbus.EventBus

/**
 * 网络加速
 */
class NowSpeedActivity : BaseActivity() {
    var isGuide: Boolean? = false
    override fun setLayoutId(): Int {
        return R.layout.activity_now_speed
    }

    override fun initData() {
        SPUtils.getInstance().put("speed_time", Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this@NowSpeedActivity, "netspeed")
        if (intent != null) {
            isGuide = intent.getBooleanExtra("isGuide", false)
        }
        // For example, a saved time 120000 ms before now gives 120000 < 300000, so the animation
        // is skipped.
        if (Date().time - SPUtils.getInstance().getLong("speed_time") < 300000) {
            intent = Intent(this,FinishActivity::class.java)
            intent.putExtra("from_statu", 3)
            startActivity(intent)
            finish()
        } else {
            // nextInt(10) returns 0 to 9, so the stored speed is 15 to 24.
            SPUtils.getInstance().put("net_speed", Random().nextInt(10) + 15)
            iv_phone_speed.addAnimatorUpdateListener {
                // 当前动画播放进度
                val progress = it.animatedFraction
                if (progress == 1f) {
                    // Once finish() has run, later updates return here, so FinishActivity is not
                    // started again.
                    if (isFinishing) return@addAnimatorUpdateListener
                    EventBus.getDefault().post(MessageWrap.getInstance("update_net_speed"))
                    intent = Intent(this@NowSpeedActivity,FinishActivity::class.java)
                    intent.putExtra("from_statu",3)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.dispatchKeyEvent(event)
    }
}
