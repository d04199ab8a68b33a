/*
 * Shows a virus-scan screen that forwards to FinishActivity with from_statu 5. A time saved under
 * "safe_speed_time" is compared with now, and a gap under 300000 ms forwards at once. Otherwise
 * cdTimer (3000 ms) starts together with a 0-to-100 percentage count lasting 2800 ms. When the
 * count ends, it hides the percentage and changes the status text. About 200 ms later the timer's
 * onFinish starts FinishActivity. The back key is swallowed throughout.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.SPUtils
import com.wx.wifi.qulian.view.NumberAnimTextView
import java.util.Date
import kotlinx.android.synthetic.main.activity_safe_speed.*

/**
 * 病毒查杀
 */
class SafeSpeedActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_safe_speed
    }

    override fun initData() {
        SPUtils.getInstance().put("safe_speed_time", Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this@SafeSpeedActivity, "aqtest")
        if (Date().time - SPUtils.getInstance().getLong("safe_speed_time") < 300000) {
            intent = Intent(this,FinishActivity::class.java)
            intent.putExtra("from_statu", 5)
            startActivity(intent)
            cdTimer!!.cancel()
            finish()
        } else {
            // The timer and the count start together, so the text switch at 2800 ms happens just
            // before the 3000 ms timer ends.
            cdTimer!!.start()
            tv_per!!.setDuration(2800)
            tv_per!!.setRange("0", "100")//设置动画范围
            tv_per!!.setPostfixString("%")//设置末尾附加字符串，比如小时、分钟等
            tv_per!!.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // A count that ends after the screen began closing leaves the views untouched.
                    if (isFinishing) return
                    tv_per.visibility = View.INVISIBLE
                    tv_battery_text2.text = "正在扫描已安装的应用…"
                }
            })
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.dispatchKeyEvent(event)
    }

    //声明一个倒计时对象
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        /**
         * 执行间隔时间回调
         */
        override fun onTick(p0: Long) {
        }

        /**
         * 执行结束的回调
         */
        override fun onFinish() {
            if (isFinishing) return
            intent = Intent(this@SafeSpeedActivity, FinishActivity::class.java)
            intent.putExtra("from_statu", 5)
            startActivity(intent)
            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from launching FinishActivity after destruction.
        cdTimer!!.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stopping the timer before finishing prevents its onFinish from opening FinishActivity
        // once this screen is gone.
        cdTimer!!.cancel()
        finish()
    }
}
