/*
 * Runs a battery-saving screen in two timed stages before forwarding to FinishActivity with
 * from_statu 4. The "battery_time" value in SPUtils is compared with now, and a gap under 300000
 * ms forwards at once. Otherwise a percentage counts from 0 to 100 over 3000 ms beside a first
 * animation. When the count ends, its listener starts cdTimer, hides the percentage and swaps in a
 * second animation. cdTimer's onFinish starts FinishActivity 3000 ms later, so the whole sequence
 * takes about six seconds, and the back key is swallowed throughout.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.bean.MessageWrap
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.SPUtils
import com.wx.wifi.qulian.util.StatusBarUtil
import com.wx.wifi.qulian.view.NumberAnimTextView
import java.util.Date
import kotlinx.android.synthetic.main.activity_power_save.*
import org.greenrobot.eventbus.EventBus

/**
 * 省电页面
 */
class PowerSaveActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_power_save
    }

    override fun initData() {
        // Writes the same key that the five-minute check in initView reads, and also posts a
        // "notifi" EventBus message.
        SPUtils.getInstance().put("battery_time", Date().time)
        EventBus.getDefault().post(MessageWrap.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this@PowerSaveActivity, "battery")
        if (Date().time - SPUtils.getInstance().getLong("battery_time") < 300000) {
            intent = Intent(this, FinishActivity::class.java)
            intent.putExtra("from_statu", 4)
            startActivity(intent)
            cdTimer!!.cancel()
            finish()
        } else {
            iv_battery_back.setOnClickListener {
            }
            StatusBarUtil.setPaddingSmart(this, rl_battery)
            iv_battery_opt.setAnimation("cqsdsm.json")
            iv_battery_opt.playAnimation()
            tv_per.setDuration(3000)
            tv_per.setRange("0", "100")//设置动画范围
            tv_per.setPostfixString("%")//设置末尾附加字符串，比如小时、分钟等
            tv_per.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // Skipped once the activity is finishing, so a late end callback does not
                    // restart the timer or the animation.
                    if (isFinishing) return
                    cdTimer!!.start()
                    tv_per.visibility = View.INVISIBLE
                    tv_battery_text2.text = "正在处理耗电应用…"
                    iv_battery_opt.setAnimation("cqsdql.json")
                    iv_battery_opt.playAnimation()
                }
            })
        }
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
            // Returns early on a closing activity, so no new screen is started from it.
            if (isFinishing) return
            intent = Intent(this@PowerSaveActivity, FinishActivity::class.java)
            intent.putExtra("from_statu", 4)
            startActivity(intent)
            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onFinish from starting FinishActivity after the activity is
        // destroyed.
        cdTimer!!.cancel()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.dispatchKeyEvent(event)
    }
}
