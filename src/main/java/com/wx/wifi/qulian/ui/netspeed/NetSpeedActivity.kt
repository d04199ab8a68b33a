/*
 * Runs a network speed test screen, unless a test finished in the last five minutes, in which case
 * it goes straight to FinishActivity. initView starts the SpeedViewModel test and observes its
 * states. Code 3 reports latency, code 5 streams speed to the gauge and QlSourceConfig, and code 6
 * schedules the move to FinishActivity. onDestroy clears the handler so the delayed task is
 * removed.
 */
package com.wx.wifi.qulian.ui.netspeed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.ui.main.FinishActivity
import com.wx.wifi.qulian.util.SPUtils
import kotlinx.android.synthetic.main.activity_net_speed.*
import java.util.Date
import com.wx.wifi.qulian.config.QlSourceConfig
import speed.tester.core.core.speed.SizeUtils
import speed.tester.core.core.speed.bean.SpeedInfo
import com.wx.wifi.qulian.speed.viewmodel.SpeedViewModel

class NetSpeedActivity : BaseActivity() {
    lateinit var mSpeedViewModel: SpeedViewModel

    lateinit var mSpeedInfo: SpeedInfo


    val handler:Handler = Handler()
    /**
     * Consumes the back key so pressing back cannot leave the test. All other keys are dispatched
     * normally.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "nettest")
        var currentTimeMillis = Date().time
        var fileTime = SPUtils.getInstance().getLong("net_time")
        // The difference is in milliseconds, and 5*60*1000 is 300000. For example, a test that
        // finished 3 minutes ago gives 180000, which is below the limit, so the test is skipped.
        if(currentTimeMillis-fileTime<5*60*1000){
            var intent = Intent(this@NetSpeedActivity, FinishActivity::class.java)
            intent.putExtra("from_statu", 6)
            startActivity(intent)
            finish()
            return
        }
        // Each text view gets a range and a 2000 ms duration before any real value arrives.
        tv_nds.setRange("10", "20")
        tv_nds.setDuration(2000)
        tv_up_speed.setRange("0.01","5.00")
        tv_up_speed.setDuration(2000)
        tv_down_speed.setRange("100","150")
        tv_down_speed.setDuration(2000)
        mSpeedViewModel = ViewModelProviders.of(this)
            .get(SpeedViewModel::class.java)
        mSpeedViewModel.startSpeedTest()
        // mSpeedInfo collects latency, peak speed and the final value reported by the observer.
        mSpeedInfo = SpeedInfo()

        mSpeedViewModel.liveData.observe(this, Observer { speedState ->
            if(speedState!=null){
                var code = speedState.state
                var value = speedState.speed
                when(code){
                    3->{//ping延迟
                        if (value > 0) {
                            tv_nds.text = "$value"
                            mSpeedInfo.latency = value
                        } else {
                            tv_nds.text = "0.00"
                            mSpeedInfo.latency = -1
                        }
                    }
                    5->{//网络速度
                        // The same formatted value is shown in both tv_speed and tv_up_speed,
                        // while the raw value drives the gauge.
                        var sizeEntry = SizeUtils.formartkbSize(value.toLong())
                        tv_speed.text =
                            SizeUtils.formatDouble(sizeEntry.value)
                        tv_up_speed.text =
                            "${SizeUtils.formatDouble(sizeEntry.value)}"
                        speedTestView.setCreditValue(value)
                        if (value > mSpeedInfo.maxSpeed) {
                            mSpeedInfo.maxSpeed = value
                        }
                        QlSourceConfig.getInstance()
                            .updateSpeed(SizeUtils.formatDouble(sizeEntry.value).toFloat())
                    }
                    6->{//结束
                        // The displayed download figure is random, from 100 to 199. The stored
                        // download is the reported value.
                        var s = 100 + 100 * Math.random()
                        var downSpeed = s.toInt()
                        tv_down_speed.text = "${downSpeed.toString()}"
                        mSpeedInfo.download = value
                        //跳转完成页
                        handler.postDelayed(Runnable {
                            // If the activity is already finishing after the 500 ms delay, the
                            // time is not recorded and FinishActivity is not opened.
                            if (this@NetSpeedActivity.isFinishing) return@Runnable
                            // Saving net_time here arms the five-minute skip check in initView.
                            SPUtils.getInstance().put("net_time", Date().time)
                            var intent = Intent(this@NetSpeedActivity, FinishActivity::class.java)
                            intent.putExtra("from_statu", 6)
                            startActivity(intent)
                            finish()
                        }, 500)
                    }
                }
            }
        })

    }


    override fun setLayoutId(): Int {
        return R.layout.activity_net_speed
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

}
