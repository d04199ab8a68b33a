/*
 * Hosts the home WifiFragment in main_container under a bottom tab bar, and routes an "intent"
 * extra to a feature screen. initView restores or creates the fragment before setDefaultFragment
 * adds it and highlights tab one. Tapping tab one hides the fragment, resets every tab through
 * updateDefault, then shows it again and re-highlights tab one in a single transaction. onCreate
 * and onNewIntent both pass their intent to dealPushResponse. Leaving the screen by back press
 * takes two presses within two seconds.
 */
package com.wx.wifi.qulian.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast

import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.ui.main.DeepCleanActivity
import com.wx.wifi.qulian.ui.main.NowSpeedActivity
import com.wx.wifi.qulian.ui.main.PowerSaveActivity
import com.wx.wifi.qulian.ui.main.SafeSpeedActivity
import com.wx.wifi.qulian.ui.main.WifiFragment
import com.wx.wifi.qulian.ui.netspeed.NetSpeedActivity
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import com.wx.wifi.qulian.util.ObjectUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus

import com.gyf.immersionbar.ImmersionBar

import androidx.fragment.app.FragmentTransaction

class MainActivity : BaseActivity() {
    //首页的Fragment
    var homeFragment: WifiFragment? = null


    /**
     * The views read through the synthetic import (tv_one, iv_one, ll_one and the rest) come from
     * this layout.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
    }

    /**
     * 显示首页的Fragment
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        val fm =
            supportFragmentManager
        val transaction = fm.beginTransaction()
        // homeFragment must already be set, so initView assigns it before calling this. The
        // isAdded check keeps a fragment that the manager restored from being added a second time.
        if (!homeFragment!!.isAdded) transaction.add(
            R.id.main_container,
            homeFragment!!
        )
        transaction.commit()
        tv_one.setTextColor(
            resources.getColor(
                R.color.tab_text_selected
            )
        )
        iv_one.setImageResource(R.mipmap.ic_tab_home_selected)
        // The selected state also makes later taps on tab one return early.
        ll_one.isSelected = true
    }

    /**
     * 将底部导航恢复为默认（未选中）状态
     */
    private fun updateDefault() {
        // Every tab goes back to its unselected colour and icon, and each caller then highlights
        // the tab it wants.
        ll_one.isSelected = false
        ll_three.isSelected = false
        ll_two.isSelected = false
        tv_one.setTextColor(
            resources.getColor(
                R.color.tab_text
            )
        )
        tv_two.setTextColor(
            resources.getColor(
                R.color.tab_text
            )
        )
        tv_three.setTextColor(
            resources.getColor(
                R.color.tab_text
            )
        )
        iv_one.setImageResource(R.mipmap.ic_tab_home)
        iv_two.setImageResource(R.mipmap.ic_tab_tool)
        iv_three.setImageResource(R.mipmap.ic_tab_mine)
    }


    /**
     * Only the home fragment is hidden, and nothing happens while it is still null.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (homeFragment == null) {
            // After a recreation the fragment manager has already restored the home fragment.
            homeFragment =
                supportFragmentManager.findFragmentById(R.id.main_container) as WifiFragment? ?: WifiFragment()
        }
        setDefaultFragment()
        ll_one.setOnClickListener {
            // A tap on the tab that is already selected opens no transaction.
            if (ll_one.isSelected) {
                return@setOnClickListener
            }
            val fm = supportFragmentManager
            //开启事务
            val transaction = fm.beginTransaction()
            //隐藏Fragment，显示需要显示的

            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            // If there is no fragment yet, one is created and added; otherwise the existing one is
            // shown again.
            if (homeFragment == null) {
                homeFragment = WifiFragment()
                transaction.add(
                    R.id.main_container,
                    homeFragment!!
                )
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(
                resources.getColor(
                    R.color.tab_text_selected
                )
            )
            iv_one.setImageResource(R.mipmap.ic_tab_home_selected)
            ll_one.isSelected = true
            // The hide and the add or show are committed together after the tab views have been
            // updated.
            transaction.commit()

        }
        ll_two.setOnClickListener {
        }
        ll_three.setOnClickListener {
        }
    }


    /**
     * Starts at 0, so the first press always gives now - 0 > 2000 and shows the toast. A second
     * press 1500 ms later gives 1500 <= 2000 and finishes; one 2500 ms later shows the toast again
     * and resets the timer.
     */
    var firstTime: Long = 0

    override fun onBackPressed() {
        val secondTime =System.currentTimeMillis()
        if (secondTime - firstTime > 2000){//衔接两次点击时间大于2s则不触发退出程序
            Toast.makeText(this,"请再按一次退出程序",Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        }
        else{
            finish()
        }
    }

    override fun onKeyUp(keycode:Int ,event:KeyEvent) :Boolean{

        return super.onKeyUp(keycode,event)
    }
    /**
     * dealPushResponse sets these fields. isNotSplash is true only for a recognised action other
     * than "home".
     */
    var action:String?=null
    var lastIntent:Intent ?=null
    var isNotSplash = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handles the intent that launched the activity.
        dealPushResponse(intent)
    }
    /**
     * Handles an intent delivered to an instance that is already running.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent);
    }

    /**
     * 处理点击推送内容后的界面
     */
    private fun dealPushResponse(intent: Intent?) {
        // Reset on each call so the flag describes only the current intent.
        isNotSplash = false
        if (intent != null) {
            action = intent.getStringExtra("intent")
            // Routing happens only for an action that ObjectUtils treats as non-empty. Otherwise
            // lastIntent keeps its earlier value and no screen is started.
            if(ObjectUtils.isNotEmpty(action)){
                when (action) {
                    "cool"-> {
                        isNotSplash = true
                        lastIntent = Intent(this, PhoneCoolingActivity::class.java)
                    }
                    "home"-> {
                        // "home" clears any earlier target so no screen is opened, as do unknown
                        // actions.
                        lastIntent = null
                    }
                    "netSpeed"->{
                        isNotSplash = true
                        // Both "netSpeed" and "accelerate" open NowSpeedActivity, while "netTest"
                        // opens NetSpeedActivity.
                        lastIntent = Intent(this, NowSpeedActivity::class.java)
                    }
                    "clear"->{
                        isNotSplash = true
                        lastIntent = Intent(this, DeepCleanActivity::class.java)
                    }
                    "powerSaving"->{
                        isNotSplash = true
                        lastIntent = Intent(this, PowerSaveActivity::class.java)
                    }
                    "netTest"->{
                        isNotSplash = true
                        lastIntent = Intent(this, NetSpeedActivity::class.java)
                    }
                    "accelerate" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, NowSpeedActivity::class.java)
                    }
                    "anquanTest"->{
                        isNotSplash = true
                        lastIntent = Intent(this, SafeSpeedActivity::class.java)
                    }
                    else -> {
                        lastIntent = null
                    }
                }
                // Stays null for "home" and for unknown actions, so no screen is started for them.
                if(lastIntent != null){
                    startActivity(lastIntent)
                }
                // The extra is removed from getIntent(), not from the intent parameter.
                getIntent().removeExtra("intent")
            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this activity from the default EventBus.
        EventBus.getDefault().unregister(this)
    }


}
