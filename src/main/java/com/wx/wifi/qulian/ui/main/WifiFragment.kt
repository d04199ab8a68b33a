/*
 * Drives the home screen's Wi-Fi panel and its permission checks. A single WifiObserver is
 * registered with WifiHelper in initView and again on each refresh path. Its scan results and
 * on/off callbacks set wifiOpen and call showWifiOpen, showWifiClose or setConnectInfo, which
 * switch the connected, disconnected, no-Wi-Fi, Wi-Fi-off and location panels on and off. On each
 * resume, and when the protect screen returns, getWarnStatu runs a chain of permission probes
 * chosen by manufacturer and stores the combined answer under the "pre" key. initView also starts
 * an update-check coroutine, and onDestroy releases that job together with the observer and the
 * EventBus subscription.
 */
package com.wx.wifi.qulian.ui.main

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.adapter.QlWifiAdapter
import com.wx.wifi.qulian.bean.MessageWrap
import com.wx.wifi.qulian.bean.QlUpdateBean
import com.wx.wifi.qulian.bean.QlUpdateInfoBean
import com.wx.wifi.qulian.bean.QlUpdateRequest
import com.wx.wifi.qulian.dialog.QlUpdateDialog
import com.wx.wifi.qulian.net.ApiResult
import com.wx.wifi.qulian.net.RetrofitClient
import com.wx.wifi.qulian.ui.base.BaseFragment
import com.wx.wifi.qulian.ui.mine.MineActivity
import com.wx.wifi.qulian.ui.mine.ProtectActivity
import com.wx.wifi.qulian.ui.netspeed.NetSpeedActivity
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import com.wx.wifi.qulian.util.AppRomutils
import com.wx.wifi.qulian.util.AppSizeUtils
import com.wx.wifi.qulian.util.AppUtils
import com.wx.wifi.qulian.util.ChannelUtil
import com.wx.wifi.qulian.util.DeviceUtils
import com.wx.wifi.qulian.util.LockUtil
import com.wx.wifi.qulian.util.NotificationsUtils
import com.wx.wifi.qulian.util.RxUtils
import com.wx.wifi.qulian.util.SPUtils
import com.wx.wifi.qulian.util.StatusBarUtil
import com.wx.wifi.qulian.util.ToastUtils
import com.wx.wifi.qulian.wificore.WifiInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.wifisdk.core.lib.wifi.WifiConnectListener
import com.wifisdk.core.lib.wifi.GpsGuideDialog
import com.wifisdk.core.lib.wifi.WifiSwitchMonitor
import com.wifisdk.core.lib.wifi.WifiSwitchCallback
import com.wifisdk.core.lib.wifi.WifiObserver
import com.wifisdk.core.lib.wifi.WifiHelper
import com.wifisdk.core.lib.wifi.WifiState
import com.wifisdk.core.lib.wifi.WifiStateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.startActivity

/**
 * Passes itself to WifiDetailActivity.actionStart as the third argument; connectChange is its
 * WifiConnectListener entry point and only refreshes the connected marks through showWifiOpen.
 */
class WifiFragment : BaseFragment(), WifiConnectListener {
    /**
     * Created in initView and given this fragment; every later use goes through ?., so a callback
     * that arrives before initView skips the list update.
     */
    var adapterQl: QlWifiAdapter? = null
    /**
     * Job of the update-check coroutine, kept only so onDestroy can cancel it, because the scope
     * it runs in is not tied to the fragment's lifecycle.
     */
    private var updateJob: Job? = null
    /**
     * Created on first use and then reused, and show is skipped while it is already showing, so
     * repeated taps on the location prompt never stack dialogs.
     */
    private var mGpsGuideDialog: GpsGuideDialog? = null
    /**
     * Refreshed at the start of each getWarnStatu and compared against exact, case-sensitive
     * manufacturer strings.
     */
    private var manufacturer: String? = null

    /**
     * Last channel result from getNotificationPre; it is only written on Android O and later.
     */
    private var channelEnabled = false

    /**
     * getWarnStatu writes this before it calls getNotificationPre, which reads it; calling
     * getNotificationPre on its own uses whatever value the last getWarnStatu stored.
     */
    private var notificationEnabled = false


    /**
     * Holds the update dialog once the version check decides to show one; stays null otherwise.
     */
    private var versionDialogQl: QlUpdateDialog? = null

    /**
     * Only the observer's onEnabled and onDisabled set this. While it is false setConnectInfo
     * changes nothing, so until the first onEnabled the connection panels keep their layout
     * defaults.
     */
    var wifiOpen = false
    /**
     * Request code for ProtectActivity; onActivityResult matches it to run the permission checks
     * again.
     */
    val PROTECT = 2//需要授权
    /**
     * When false, setConnectInfo replaces the list with the location prompt; it starts true and
     * this class never assigns it another value.
     */
    var wifiLoca = true

    override fun setLayoutResId(): Int {
        return R.layout.fragment_wifi
    }

    /**
     * Looks up the hidden checkOpNoThrow(int, int, String) on AppOpsManager by reflection and asks
     * about the vendor operation code for this app's uid. Only MODE_ALLOWED yields true; a missing
     * method, a result that is not an Int or any other exception is printed and yields false.
     */
    private fun canBackgroundStart(context: Context): Boolean {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            //厂商自定义的后台启动界面权限操作码
            val result = method.invoke(ops, 10021, Process.myUid(), context.packageName) as Int
            return AppOpsManager.MODE_ALLOWED == result
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A null item returns before anything starts; otherwise the detail screen opens with this
     * fragment passed along.
     */
    fun clickWifi(item: WifiInfo?) {
        WifiDetailActivity.actionStart(requireActivity(), item ?: return, this)
    }

    /**
     * Opens the detail screen with a placeholder entry marked as connected, for when there is no
     * real scan entry to pass. Its ssid matches the "unknown ssid" text that setConnectInfo
     * refuses to show as a name.
     */
    fun clickWifiNull() {
        val w = WifiInfo()
        w.ssid = "unknown ssid"
        w.level = 99
        w.encryption = "WPA/WPA2"
        w.connected = true
        WifiDetailActivity.actionStart(requireActivity(), w, this)
    }


    //查询vivo悬浮窗权限状态，查不到时返回1
    private fun getVivoFloatPermissionStatus(context: Context): Int {
        // Queries the provider by package name and returns the row's currentmode. A null cursor or
        // an empty result returns 1, which getWarnStatu treats as not granted because it requires
        // 0.
        val uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps")
        val selection = "pkgname = ?"
        val selectionArgs = arrayOf(context.packageName)
        val cursor: Cursor? = context.contentResolver.query(uri, null, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val currentmode = cursor.getInt(cursor.getColumnIndex("currentmode"))
            cursor.close()
            return currentmode
        } else {
            cursor?.close()
        }
        return 1
    }

    //检测各项权限开关
    private fun getWarnStatu() {
        // Runs on every onResume and after ProtectActivity returns. notificationEnabled must be
        // refreshed before getNotificationPre is called, because that method combines it with the
        // channel check.
        manufacturer = DeviceUtils.getManufacturer()
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(requireActivity())

        val notificationPre = getNotificationPre()
        // Each branch joins its probes with &&, so they run left to right and stop at the first
        // false; a denied notification check, for example, skips all the reflection and provider
        // queries. Whatever the outcome, every branch hides the warning icon, and the branches
        // differ only in the boolean they store under "pre".
        if ("Xiaomi" == manufacturer) {//小米
            //1.是否开启通知，2.是否开启悬浮窗，3.锁屏显示权限，4.后台启动界面权限，5.其他系统权限
            if (notificationPre) {
                if (checkFloatPermission(requireActivity()) && canShowLockView(requireActivity()) && canBackgroundStart(
                        requireActivity()
                    ) && AppRomutils.isRomAllowed(activity) && LockUtil.isNoOption(
                        activity
                    ) && LockUtil.isStatAccessPermissionSet(activity)
                ) {
                    requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                    SPUtils.getInstance().put("pre", true)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                    SPUtils.getInstance().put("pre", false)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", false)
            }
        } else if ("vivo" == manufacturer) {
            //vivo
            //1.是否开启通知，2.是否开启浮窗，3.是否开启后台弹窗，4.锁屏显示权限
            if (notificationPre && getFloatPermissionStatus(requireActivity()) == 0 && getvivoBgStartActivityPermissionStatus(
                    requireActivity()
                ) == 0 && getVivoLockStatus(
                    requireActivity()
                ) == 0 && AppRomutils.isRomAllowed(activity) && LockUtil.isNoOption(
                    activity
                ) && LockUtil.isStatAccessPermissionSet(activity)
            ) {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", true)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", false)
            }
        } else if ("OPPO" == manufacturer) {
            //oppo
            //1.是否开启通知，2.是否开启浮窗，3.其他系统权限
            if (notificationPre && checkFloatPermission(requireActivity()) && AppRomutils.isRomAllowed(
                    activity
                ) && LockUtil.isNoOption(activity) && LockUtil.isStatAccessPermissionSet(
                    activity
                )
            ) {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", true)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", false)
            }
        } else {
            //1.是否开启通知，2.是否开启浮窗，3.其他系统权限
            if (notificationPre && checkFloatPermission(requireActivity()) && AppRomutils.isRomAllowed(
                    activity
                ) && LockUtil.isNoOption(activity) && LockUtil.isStatAccessPermissionSet(
                    activity
                )
            ) {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", true)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_main_warn).visibility = View.GONE
                SPUtils.getInstance().put("pre", false)
            }
        }


    }

    /**
     * Registers wiFiObserver with WifiHelper again and serves as the refresh action for the pull
     * gesture, the refresh icon and wifiSwitchListener. context!! throws if the fragment is
     * detached.
     */
    fun getWifiList() {
        WifiHelper.register(context!!, wiFiObserver)
    }

    /**
     * Returns at once if the view lacks rl_no_wifi, and does nothing while wifiOpen is false. With
     * Wi-Fi on, it picks the connected or disconnected panel from state.isConnected and keeps the
     * list visible. If wifiLoca is false it then hides the list and shows the location prompt, so
     * the location check overrides the connection state.
     */
    private fun setConnectInfo(state: WifiState) {
        requireView().findViewById<RelativeLayout>(R.id.rl_no_wifi) ?: return
        if (wifiOpen) {
            if (state.isConnected) {
                requireView().findViewById<RelativeLayout>(R.id.rl_no_wifi).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE

                requireView().findViewById<RelativeLayout>(R.id.rl_wifi_disconnect).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_wifi_connected).visibility = View.VISIBLE
                // The placeholder ssid is never displayed; tv_wifi_name keeps the previous name
                // instead.
                if (state.ssid != "unknown ssid") {
                    requireView().findViewById<TextView>(R.id.tv_wifi_name).text = state.ssid
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_no_wifi).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_wifi_connected).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_wifi_disconnect).visibility = View.VISIBLE
            }
            if (!wifiLoca) {
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE
                // The listener is attached on each call; setting it again replaces the earlier
                // one.
                requireView().findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener {
                    showGpsGuideDialog()
                }
            }
        }
    }

    fun showGpsGuideDialog() {
        if (mGpsGuideDialog == null) {
            mGpsGuideDialog = GpsGuideDialog(requireActivity(), R.style.GpsGuideDialog)
        }
        if (!mGpsGuideDialog!!.isShowing) mGpsGuideDialog!!.show()
    }

    /**
     * Only shows a long toast; it opens no settings screen.
     */
    fun toSetting() {
        ToastUtils.showLong("App需要授予定位权限扫描附近WiFi")
    }

    /**
     * One instance is shared by initView, getWifiList and onDestroy, so the unregister in
     * onDestroy removes the same object that was registered.
     */
    private val wiFiObserver: WifiObserver = object : WifiObserver {
        override fun onWifiScanResultsAvailable(wifiList: MutableList<WifiInfo>?) {
            // A null list is ignored. An empty list shows the no-Wi-Fi panel with its title. Any
            // other list replaces the adapter data and re-applies the connection panels from the
            // current WifiStateProvider state.
            wifiList ?: return
            // The UI work is posted to the main looper with a 300 ms delay, so it runs on the UI
            // thread whatever thread delivers the callback; by then the view may be gone.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                view ?: return@Runnable
                if (wifiList.size == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_no_wifi).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_no_wifi_title).text = "附近没有WiFi"

                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_no_wifi).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE

                    adapterQl?.setList(wifiList)
                    setConnectInfo(WifiStateProvider.getState())
                }
            }, 300)
        }

        // Wi-Fi turned off: the flag is cleared first so setConnectInfo stays inactive, then the
        // Wi-Fi-off panel is shown.
        override fun onDisabled() {
            wifiOpen = false
            showWifiClose()
        }

        // The flag is set before showWifiOpen so that its delayed setConnectInfo sees Wi-Fi as on.
        override fun onEnabled() {
            wifiOpen = true
            showWifiOpen()
        }

        override fun onStateChanged(state: WifiState?) {
        }
    }

    /**
     * Builds a new WifiSwitchMonitor on every call from the Wi-Fi-off panel's buttons. When its
     * callback reports that Wi-Fi switched on, the observer is registered again to refresh the
     * list.
     */
    private fun wifiSwitchListener() {
        WifiSwitchMonitor(context, object : WifiSwitchCallback {
            override fun wifiSwitchOpen() {
                getWifiList()
            }
        })
    }


    /**
     * Order matters here. The EventBus registration is undone in onDestroy. The adapter is built
     * before the observer is registered and before the RecyclerView gets it, so early scan
     * callbacks have an adapter to fill.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        val topLayout = requireView().findViewById<LinearLayout>(R.id.rl_main_top)
        StatusBarUtil.setPaddingSmart(requireActivity(), topLayout)
        adapterQl = QlWifiAdapter(requireActivity(), this@WifiFragment)
        WifiHelper.register(context!!, wiFiObserver)
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).adapter = adapterQl
        // The warning icon logs an analytics event and then opens ProtectActivity for a result;
        // returning with PROTECT triggers getWarnStatu in onActivityResult.
        requireView().findViewById<ImageView>(R.id.iv_main_warn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "qxsetting")
                startActivityForResult(Intent(activity, ProtectActivity::class.java), PROTECT)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_app_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<NowSpeedActivity>()
            }
        })

        // Settings and refresh taps go through RxUtils.doubleClick rather than a plain click
        // listener.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<MineActivity>()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_net_speed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<NetSpeedActivity>()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<SafeSpeedActivity>()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_deep_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<DeepCleanActivity>()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_phone_cooling).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<PhoneCoolingActivity>()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_battery_opt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<PowerSaveActivity>()
            }
        })
        // The update check starts once per view setup, and its job is stored in updateJob.
        updateVervion()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // finishRefresh is called at once, so the spinner does not wait for scan results;
            // those arrive later through the observer.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getWifiList()
                refreshLayout.finishRefresh()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_wifi_refresh), object : RxUtils.OnEvent {
            override fun onEventClick() {
                getWifiList()
            }
        })
    }

    private fun getNetSpeedData() {
    }

    override fun initData() {
        getNetSpeedData()
    }

    /**
     * Only the PROTECT request is handled; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PROTECT -> getWarnStatu()
        }
    }

    /**
     * Releases what initView acquired: the observer registration, the EventBus subscription and
     * the update coroutine, which runs in its own main-dispatcher scope and would otherwise
     * continue after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        WifiHelper.unregister(wiFiObserver)
        EventBus.getDefault().unregister(this)
        updateJob?.cancel()
    }


    /**
     * EventBus delivers this on the main thread; only the "update_net_speed" message is acted on,
     * and others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageWrap: MessageWrap) {
        when (messageWrap.message) {
            "update_net_speed" -> {
                getNetSpeedData()
            }
        }
    }

    /**
     * Checks the permissions again every time the fragment resumes, so changes made in system
     * settings are picked up.
     */
    override fun onResume() {
        super.onResume()
        getWarnStatu()
    }

    /**
     * Returns if the view lacks rl_wifi_connected. Otherwise it shows the Wi-Fi-off panel and
     * binds both open buttons to the same action. The switch monitor is created before the enable
     * request so it is already in place when Wi-Fi turns on. The as? cast and ?. calls make a
     * missing context or service do nothing.
     */
    fun showWifiClose() {
        requireView().findViewById<RelativeLayout>(R.id.rl_wifi_connected) ?: return
        requireView().findViewById<RelativeLayout>(R.id.rl_wifi_connected).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_wifi_disconnect).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_no_wifi).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wifi_open), object : RxUtils.OnEvent {
            override fun onEventClick() {
                wifiSwitchListener()
                (context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.isWifiEnabled = true
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wifi_open2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                wifiSwitchListener()
                (context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.isWifiEnabled = true
            }
        })
    }

    /**
     * After 500 ms on the main looper, and only if the view still exists, it reads the connection
     * state again, updates the panels and recomputes every adapter item's connected flag. An item
     * counts as connected only when Wi-Fi is connected, the state's ssid is non-empty, and that
     * ssid with all double quotes removed equals the item's ssid. For example, "\"Cafe\"" becomes
     * "Cafe" and matches an item named Cafe. notifyDataSetChanged then redraws the whole list.
     */
    fun showWifiOpen() {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            view ?: return@Runnable
            val state = WifiStateProvider.getState()
            setConnectInfo(state)
            adapterQl?.apply {
                for (item in this.data) {
                    if (!state.isConnected) {
                        item.connected = false
                        continue
                    }
                    if (state.ssid.isNullOrEmpty().not())
                        item.connected = (state.ssid!!.replace("\"", "") == item.ssid)
                    else item.connected = false
                }
                notifyDataSetChanged()
            }
        }, 500)
    }

    /**
     * Called through WifiConnectListener; it logs the status and refreshes the panels and marks
     * whatever the status value is.
     */
    override fun connectChange(status: String) {
        Log.e("wifi connect status = ", "" + status)
        showWifiOpen()

    }

    /**
     * Tries the first provider and falls back to getVivoFloatPermissionStatus when the cursor is null
     * or has no row for this package. Unlike the lock and background-start helpers, the query has
     * no try, so an exception from the resolver propagates to the caller.
     */
    fun getFloatPermissionStatus(context: Context?): Int {
        // A null context fails here with IllegalArgumentException before any query is made.
        requireNotNull(context) { "context is null" }
        val pkgName = context.packageName
        val uri = Uri.parse(
            "content://com.iqoo.secure.provider.secureprovider" +
                    "/allowfloatwindowapp"
        )
        val selection = "pkgname = ?"
        val selectionArgs = arrayOf(pkgName)
        // Starts at 1 but is only returned after a row has been read; every other path returns the
        // fallback's result.
        var currentmode = 1
        val cursor: Cursor? =
            context.contentResolver.query(
                uri,
                null,
                selection,
                selectionArgs,
                null
            )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                currentmode = cursor.getInt(cursor.getColumnIndex("currentlmode"))
                cursor.close()
            } else {
                cursor.close()
                return getVivoFloatPermissionStatus(context)
            }
        } else {
            return getVivoFloatPermissionStatus(context)
        }
        return currentmode
    }

    /**
     * On Android O and later the "Notifa" channel must also be enabled, and that result is cached
     * in channelEnabled; below O only the stored app-level flag counts.
     */
    fun getNotificationPre(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationsUtils.checkNotificationsChannelEnabled(requireActivity(), "Notifa")
            return notificationEnabled && channelEnabled
        } else {
            return notificationEnabled
        }
    }

    /**
     * Queries by package name and returns the row's currentstate. A null cursor, an empty result
     * or any Throwable from the query or the column read all end at the fallback value 1, which
     * getWarnStatu treats as not granted.
     */
    fun getVivoLockStatus(context: Context): Int {
        val selection = "pkgname = ?"
        val pkgName = context.packageName
        val uri = Uri.parse(
            "content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"
        )
        val selectionArgs = arrayOf(pkgName)
        try {
            val cursor: Cursor? =
                context.contentResolver.query(
                    uri,
                    null,
                    selection,
                    selectionArgs,
                    null
                )
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val currentmode = cursor.getInt(cursor.getColumnIndex("currentstate"))
                    cursor.close()
                    return currentmode
                } else {
                    cursor.close()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 1
    }


    /**
     * Follows the same pattern as getVivoLockStatus against the background-start table:
     * currentstate from the first row, or 1 for a missing row, a null cursor or any Throwable.
     */
    fun getvivoBgStartActivityPermissionStatus(
        context: Context,
    ): Int {
        val pkgName = context.packageName
        val uri = Uri.parse(
            "content://com.vivo.permissionmanager.provider.permission/start_bg_activity"
        )
        val selection = "pkgname = ?"
        val selectionArgs = arrayOf(pkgName)
        try {
            val cursor: Cursor? =
                context.contentResolver.query(
                    uri,
                    null,
                    selection,
                    selectionArgs,
                    null
                )
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val currentmode = cursor.getInt(cursor.getColumnIndex("currentstate"))
                    cursor.close()
                    return currentmode
                } else {
                    cursor.close()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 1
    }

    //锁屏显示权限，使用厂商自定义的操作码
    fun canShowLockView(context: Context): Boolean {
        val ops = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        } else {
            null
        }
        try {
            val method = ops!!.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method.invoke(ops, 10020, Process.myUid(), context.packageName) as Int
            return AppOpsManager.MODE_ALLOWED == result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Android M and later ask Settings.canDrawOverlays. From KitKat up to M it reads the AppOps
     * service name and MODE_ALLOWED by reflection, calls checkOp, and returns false on any
     * reflection failure. Below KitKat the check always passes.
     */
    fun checkFloatPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(requireActivity())
            } else {
                //4.4至6.0之间的判断
                try {
                    val clz = Class.forName("android.content.Context")
                    val field = clz.getDeclaredField("APP_OPS_SERVICE")
                    field.isAccessible = true
                    // If the field is not a String, the cast yields null and the method returns
                    // false.
                    val str = field[clz] as? String ?: return false
                    val localObject: Any? = clz.getMethod("getSystemService", String::class.java).invoke(context, str)
                    val cls = Class.forName("android.app.AppOpsManager")
                    val fieldMode = cls.getDeclaredField("MODE_ALLOWED")
                    fieldMode.isAccessible = true
                    val method = cls.getMethod(
                        "checkOp",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java
                    )
                    val result = method.invoke(
                        localObject,
                        24,
                        Binder.getCallingUid(),
                        context.packageName
                    ) as Int
                    // MODE_ALLOWED is read by reflection rather than through the constant, then
                    // compared with checkOp's result.
                    return result == fieldMode.getInt(cls)
                } catch (e: Exception) {
                    return false
                }
            }
        } else {
            //4.4以下默认开启
            return true
        }
    }

    /**
     * Builds the request from the app source, the channel from ChannelUtil and the config key,
     * then launches it on a new main-dispatcher scope whose job is stored so onDestroy can cancel
     * it.
     */
    fun updateVervion() {
        val bean = QlUpdateRequest()
        bean.appSource = "qlwf"
        bean.channelName = ChannelUtil.getChannel(requireActivity())
        bean.configKey = "version_message_info"
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            val versionResponse: ApiResult<QlUpdateBean?>
            // A request that fails by throwing ends the coroutine quietly; no error is shown.
            versionResponse = try {
                RetrofitClient(1).getService()
                    .getUpdate(bean)
            } catch (e: Exception) {
                return@launch
            }
            try {
                // A dialog appears only when every gate passes: code 200, non-null data with a
                // non-empty configValue, configValue parsing as JSON into QlUpdateInfoBean, status
                // 1, a non-null versionId, and AppSizeUtils.isUpdata returning true for the
                // installed version name and that versionId. Any exception along the way, such as
                // a JSON syntax error or requireActivity on a detached fragment, is swallowed by
                // the empty catch.
                if (versionResponse.code == 200 && versionResponse.data != null && versionResponse.data.configValue.isNullOrEmpty().not()) {
                    val versionBean = versionResponse.data
                    val upBean =
                        Gson().fromJson(versionBean.configValue, QlUpdateInfoBean::class.java)
                    if (versionBean.status == 1 && upBean != null && upBean.versionId != null) {
                        val nowVersion: String? = AppUtils.getAppVersionName()
                        if (AppSizeUtils.isUpdata(nowVersion, upBean.versionId!!)) {
                            // The dialog is given the version id, body text, download URL and
                            // mustUpdate flag from the parsed config.
                            versionDialogQl = QlUpdateDialog(
                                requireActivity(),
                                upBean.versionId,
                                upBean.versionBody,
                                upBean.downloadUrl,
                                upBean.mustUpdate
                            )
                            versionDialogQl!!.show()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

}
