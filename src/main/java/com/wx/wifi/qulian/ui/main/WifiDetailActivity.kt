/*
 * Shows the details of one Wi-Fi network and lets the user connect to it or leave it. actionStart
 * puts the network and an optional listener in static fields, and initView and initData read them
 * to fill the labels and wire the action button. A tap registers a broadcast receiver once. The
 * tap then opens system Wi-Fi settings, reconnects through the saved profile, or asks for a
 * password, depending on whether the network is connected, saved or new. The receiver reports
 * CONNECTED or DISCONNECTED to the listener and closes the screen, or resets the button after an
 * authentication error, and onDestroy unregisters it.
 */
package com.wx.wifi.qulian.ui.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.dialog.QlWiFiConnectDialog
import com.wx.wifi.qulian.dialog.QlWiFiDisconnectDialog
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.StatusBarUtil
import com.wx.wifi.qulian.util.ToastUtils
import com.wx.wifi.qulian.wificore.WifiInfo

import com.wifisdk.core.lib.wifi.WifiUtils
import com.wifisdk.core.lib.wifi.WifiConnectListener
import com.wifisdk.core.lib.wifi.WifiConnector

/**
 * Gets its network only from the companion fields, never from intent extras, so it must be opened
 * through actionStart.
 */
class WifiDetailActivity : BaseActivity() {

    private val TAG = "WifiDetailActivity"
    private var state = NetworkInfo.DetailedState.IDLE
    /**
     * Records which connect path ran last: -1 before any attempt, 0 for a reconnect through a
     * saved profile, 1 after a password was entered; the supplicant-error branch picks its message
     * and button text from it.
     */
    private var isNeedPassword = -1
    /**
     * Set only when a saved-profile attempt fails authentication; after that, tapping the button
     * on a disconnected network opens system Wi-Fi settings and closes this screen instead of
     * trying again.
     */
    private var isClearWifi = false

    companion object {
        /**
         * Static, so a later actionStart overwrites both fields, and the values outlive the
         * activity instance that used them.
         */
        var listener: WifiConnectListener? = null
        var mWifiInfo : WifiInfo ?= null
        /**
         * Stores the arguments before starting the activity, because initView and initData read
         * these fields as soon as the activity is created.
         */
        fun actionStart(activity: Activity, wifiInfo: WifiInfo, connectListener: WifiConnectListener?) {
            mWifiInfo = wifiInfo
            listener = connectListener
            val intent = Intent(activity, WifiDetailActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_detail
    }

    override fun initView(bundle: Bundle?) {
        // Pads the title bar so its content sits clear of the status bar.
        findViewById<RelativeLayout>(R.id.rl_com_title).let {
            StatusBarUtil.setPaddingSmart(this, it)
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_connect_or_disconnect).let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // With no network stored, the tap does nothing and no receiver is registered.
                    if(mWifiInfo != null){
                        //注册网络状态的监听
                        registerReceiver()
                        // The app does not drop the connection itself; confirming the dialog only
                        // opens system Wi-Fi settings, and the receiver's DISCONNECTED branch
                        // closes this screen once the user disconnects there.
                        if(mWifiInfo!!.connected){
                            val disconnectDialog = QlWiFiDisconnectDialog(this@WifiDetailActivity)
                            disconnectDialog.setOnSelectButtonListener(object : QlWiFiDisconnectDialog.OnSelectButtonListener{
                                override fun sure() {
                                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                                    startActivity(intent)
                                }
                            })
                            disconnectDialog.show()
                        }else{
                            if(isClearWifi){
                                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                                startActivity(intent)
                                finish()
                            }else{
                                // Looks for a saved system profile whose SSID matches;
                                // configuredNetworks may be null, hence orEmpty, which gives an
                                // empty loop.
                                val manager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                                var isSave = false
                                for (wifiConfig in manager.configuredNetworks.orEmpty()) {
                                    // Saved profiles store the SSID in quotes, so a stored value
                                    // of "Home" with its quotes becomes Home before it is compared
                                    // with the plain ssid.
                                    if (wifiConfig.SSID.replace("\"", "") == mWifiInfo!!.ssid) {
                                        isSave = true
                                        break
                                    }
                                }
                                if(isSave){
                                    // The button stays disabled until the supplicant-error branch
                                    // enables it again; a successful connection closes the screen
                                    // instead.
                                    it.isEnabled = false
                                    it.text = "连接中..."
                                    isNeedPassword = 0
                                    val localWiFiUtil = WifiConnector.getInstance()
                                    localWiFiUtil.connectSaved(mWifiInfo?.ssid, mWifiInfo?.capabilities)
                                }else{
                                    // An unsaved network needs a password; an empty title is
                                    // passed if the ssid is null.
                                    QlWiFiConnectDialog(this@WifiDetailActivity,mWifiInfo?.ssid ?: "").let {
                                        it.setOnSelectButtonListener(object : QlWiFiConnectDialog.OnSelectButtonListener{
                                            override fun sure(password: String) {
                                                isNeedPassword = 1
                                                findViewById<TextView>(R.id.tv_connect_or_disconnect).let {
                                                    it.isEnabled = false
                                                    it.text = "连接中..."
                                                    with(WifiConnector.getInstance()){
                                                        connect(mWifiInfo!!.ssid, mWifiInfo!!.capabilities, password)
                                                    }
                                                }

                                            }

                                        })
                                        it.show()
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_wifi_name).setText(mWifiInfo?.ssid)

        // The level is shown with a percent sign, so a level of 80 reads 80%.
        findViewById<TextView>(R.id.tv_wifi_strength).setText(mWifiInfo?.level.toString() + "%")

        findViewById<TextView>(R.id.tv_wifi_encryption_type).setText(mWifiInfo?.encryption)

        // The IP and speed rows appear only for a network marked connected, and both values come
        // from WifiManager.connectionInfo, the device's current link, rather than from mWifiInfo.
        if (mWifiInfo != null && mWifiInfo!!.connected) {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "断开连接"
            findViewById<LinearLayout>(R.id.ll_wifi_ip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wifi_speed).visibility = View.VISIBLE
            //获取网速
            val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifi.connectionInfo
            // linkSpeed is reported in Mbps, matching the suffix added below.
            val speed = wifiInfo.linkSpeed  //wifi速度

            findViewById<TextView>(R.id.tv_wifi_most_speed).setText("${speed}Mbps")

            // The IP arrives as a packed int from WifiManager and is formatted by
            // WifiUtils.intToIp.
            findViewById<TextView>(R.id.tv_wifi_ip).setText(WifiUtils.intToIp(wifiInfo.ipAddress))
        } else {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver only if a tap created it.
        unRegisterReceiver()
    }

    /**
     * 监听WiFi的状态
     */
    inner class WiFiConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            if (intent != null && intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) { //wifi的连接状态发生变化
                try {
                    if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        // A missing extra or a null mWifiInfo throws here or below; the catch
                        // prints the stack trace and the broadcast is ignored.
                        val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                        val curState = info.detailedState
                        Log.e(TAG, "" + curState.toString())

                        when (curState) {
                            NetworkInfo.DetailedState.IDLE -> {
                                state = NetworkInfo.DetailedState.IDLE
                                Log.e(TAG, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.SCANNING -> {
                                state = NetworkInfo.DetailedState.SCANNING
                                Log.e(TAG, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTING -> {
                                state = NetworkInfo.DetailedState.DISCONNECTING
                                Log.e(TAG, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTED -> {
                                state = NetworkInfo.DetailedState.DISCONNECTED
                                Log.e(TAG, "DISCONNECTED")
                                // Only a network that was connected when the screen opened closes
                                // it on disconnect; while a new connection is being set up,
                                // DISCONNECTED broadcasts are only logged.
                                if(mWifiInfo!!.connected){
                                    listener?.connectChange("DISCONNECTED")
                                    finish()
                                }
                            }
                            NetworkInfo.DetailedState.FAILED -> {
                                state = NetworkInfo.DetailedState.FAILED
                                Log.e(TAG, "FAILED")
                            }
                            NetworkInfo.DetailedState.BLOCKED -> {
                                state = NetworkInfo.DetailedState.BLOCKED
                                Log.e(TAG, "BLOCKED")
                            }
                            NetworkInfo.DetailedState.CONNECTING -> {
                                state = NetworkInfo.DetailedState.CONNECTING
                                Log.e(TAG, "CONNECTING")
                            }
                            NetworkInfo.DetailedState.AUTHENTICATING -> {
                                state = NetworkInfo.DetailedState.AUTHENTICATING
                                Log.e(TAG, "AUTHENTICATING")
                            }
                            NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                state = NetworkInfo.DetailedState.OBTAINING_IPADDR
                                Log.e(TAG, "OBTAINING_IPADDR： 额外信息：" + info.extraInfo)
                            }
                            NetworkInfo.DetailedState.CONNECTED -> {
                                state = NetworkInfo.DetailedState.CONNECTED
                                Log.e(TAG, "CONNECTED")
                                // The current SSID may carry quotes, so they are removed before
                                // matching, e.g. a quoted Cafe equals ssid Cafe.
                                val wifi = WifiUtils.getCurrentSsid()
                                // Success is reported only when this screen was trying to connect
                                // and the device joined this very network; a CONNECTED broadcast
                                // for another SSID is ignored.
                                if(!mWifiInfo!!.connected) {
                                    if (wifi.replace("\"", "") == mWifiInfo!!.ssid) {
                                        listener?.connectChange("CONNECTED")
                                        ToastUtils.showShort("连接成功")
                                        finish()
                                    }
                                }
                            }
                            NetworkInfo.DetailedState.SUSPENDED -> { //暂停
                                state = NetworkInfo.DetailedState.SUSPENDED
                                Log.e(TAG, "SUSPENDED")
                            }
                            else ->  {
                                state = NetworkInfo.DetailedState.IDLE
                                Log.e(TAG, "Default")
                            }
                        }
                    } else {
                        Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (intent != null && intent.action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) { //wifi的密码问题的监听

                // The value is -1 when the extra is absent, so that broadcast takes no branch; 1
                // is WifiManager.ERROR_AUTHENTICATING.
                val supl_err = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,-1)
                if(supl_err == 1){
                    // With isNeedPassword still -1, no connect attempt came from this screen, so
                    // the error is ignored.
                    when(isNeedPassword){
                        // The saved profile failed, so the button turns into a link to system
                        // settings through isClearWifi.
                        0 -> {
                            ToastUtils.showShort("该WiFi保留错误的记录,请前往系统设置页面清除")
                            isClearWifi = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).let {
                                it.isEnabled = true
                                it.text = "清除错误的WiFi记录"
                            }
                        }
                        // A wrong password re-enables the button with its normal label so the user
                        // can open the password dialog again.
                        1 -> {
                            ToastUtils.showShort("密码错误")
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).let {
                                it.isEnabled = true
                                it.text = "立即连接"
                            }
                        }
                    }

                }

            }

        }
    }

    /**
     * 注册wifi广播的监听
     */
    private fun registerReceiver() {
        // Registered on the first tap only, so repeated taps do not register the receiver again.
        if (mBroadcastReceiver != null) return
        val filter = IntentFilter();
        //监听网络状态的变化;
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        //监听wifi在连接密码的状态
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        // The receiver getter creates the instance once.
        registerReceiver(receiver, filter)
    }

    /**
     * 解绑监听
     */
    private fun unRegisterReceiver() {
        // mBroadcastReceiver is set only by the receiver getter, which runs only from
        // registerReceiver; any exception from unregistering is swallowed.
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Backing field for receiver; it stays null until the first tap on the action button.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Creates the receiver lazily with double-checked locking; registerReceiver's early return
     * relies on this field becoming non-null.
     */
    private val receiver: BroadcastReceiver?
        private get() {
            if (mBroadcastReceiver == null) {
                // The lock is the WiFiConnectReceiver class object, which every instance of this
                // activity shares.
                synchronized(WiFiConnectReceiver::class.java) {
                    if (mBroadcastReceiver == null) {
                        mBroadcastReceiver = WiFiConnectReceiver()
                    }
                }
            }
            return mBroadcastReceiver
        }

}
