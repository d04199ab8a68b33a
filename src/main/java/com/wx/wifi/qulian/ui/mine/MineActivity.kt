/*
 * Builds a settings screen whose rows open web pages, the about and feedback screens, an update
 * check and two account-removal flows. In initView, each row is wired through RxUtils.doubleClick.
 * The update row sends a QlUpdateRequest to the view model, and startObserve reacts to the
 * resulting versionData by parsing its JSON configValue and showing either QlUpdateDialog or a
 * toast. Both removal flows end by posting the shared mExitAppTask on mHandler with a 3000 ms
 * delay. The removal dialogs are created on first use and then kept in fields, so later taps reuse
 * the same instance.
 */
package com.wx.wifi.qulian.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.bean.QlUpdateBean
import com.wx.wifi.qulian.bean.QlUpdateInfoBean
import com.wx.wifi.qulian.bean.QlUpdateRequest
import com.wx.wifi.qulian.config.AppManager
import com.wx.wifi.qulian.config.QlSourceConfig
import com.wx.wifi.qulian.dialog.DeleteUserDialog
import com.wx.wifi.qulian.dialog.QlDeleteDialog
import com.wx.wifi.qulian.dialog.QlUpdateDialog
import com.wx.wifi.qulian.ui.base.BaseVMActivity
import com.wx.wifi.qulian.ui.web.WebHelperTT
import com.wx.wifi.qulian.util.AppSizeUtils
import com.wx.wifi.qulian.util.AppUtils
import com.wx.wifi.qulian.util.ChannelUtil
import com.wx.wifi.qulian.util.RxUtils
import com.wx.wifi.qulian.util.StatusBarUtil
import com.wx.wifi.qulian.util.ToastUtils
import com.wx.wifi.qulian.viewmodel.MainViewModel

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineActivity : BaseVMActivity<MainViewModel>() {
    /**
     * First confirmation of the unregister flow, built with mode 0; agreeing in it opens the
     * second dialog rather than acting directly.
     */
    private var unRegistAccountDialogQl: QlDeleteDialog? = null
    /**
     * Second confirmation, built with mode 1 and shown only from showUnRegistAccoutTwo; agreeing
     * in it schedules the app exit.
     */
    private var unRegistAccountDialogTwoQl: QlDeleteDialog? = null
    private var deleteUserDialog: DeleteUserDialog? = null
    /**
     * Unlike the removal dialogs, this is replaced by a new instance each time a newer version is
     * reported.
     */
    private var versionDialogQl: QlUpdateDialog? = null
    /**
     * Bound to the main looper, so the delayed exit task runs on the UI thread.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int = R.layout.activity_mine

    override fun initVM(): MainViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "setting")
        val topLayout: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, topLayout)
        StatusBarUtil.darkMode(this)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "" + "设置"
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        val tvVersion: TextView = findViewById(R.id.tv_version)
        tvVersion.text = "V "+AppUtils.getAppVersionName()
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_about), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "gywm")
                this@MineActivity.startActivity<AboutUsActivity>()
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperTT.showWeb(this@MineActivity, "privacy_agreement", "隐私政策")
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperTT.showWeb(this@MineActivity, "user_agreement", "用户协议")
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_fb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "yjfk")
                this@MineActivity.startActivity<FeedbackActivity>()
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "jcgx")
                // The request combines a fixed appSource and configKey with the runtime channel;
                // the answer comes back through versionData in startObserve, not as a return
                // value.
                val request = QlUpdateRequest()
                request.appSource = "qlwf"
                request.channelName = ChannelUtil.getChannel(this@MineActivity)
                request.configKey = "version_message_info"
                mViewModel.checkUpdate(request)
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperTT.showWeb(this@MineActivity, "sdk_list_agreement", "第三方SDK列表")
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_detailed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperTT.showWeb(this@MineActivity, "detailed_list_agreement", "收集个人信息明示清单")
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (unRegistAccountDialogQl == null) {
                    unRegistAccountDialogQl = QlDeleteDialog(this@MineActivity, 0)
                }
                // The listener is reassigned on every tap, so a reused dialog always carries the
                // current callback.
                unRegistAccountDialogQl!!.surekListen = object : QlDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                }
                unRegistAccountDialogQl!!.show()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@MineActivity)
                }
                deleteUserDialog!!.sureListen = object :DeleteUserDialog.OnClickListen{
                    override fun onClickSure() {
                        Toast.makeText(this@MineActivity,"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                        // mExitAppTask is a property set during construction, before initView
                        // runs, so it is already assigned when this posts it.
                        mHandler.postDelayed(mExitAppTask, 3000)
                    }

                }
                deleteUserDialog!!.show()
            }
        })
        val cbSwitch: CheckBox = findViewById(R.id.cb_switch)
        // The checkbox starts from QlSourceConfig.isOpen and writes each toggle straight back to
        // it, with no separate save step.
        cbSwitch.isChecked = QlSourceConfig.getInstance().isOpen
        cbSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            QlSourceConfig.getInstance().isOpen = isChecked
        }
    }

    /**
     * Second step of the unregister flow, reached only through the first dialog's agree callback.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwoQl == null) {
            unRegistAccountDialogTwoQl = QlDeleteDialog(this, 1)
        }
        unRegistAccountDialogTwoQl!!.surekListen = object : QlDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MineActivity,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                // Same 3000 ms delayed exit as the agreement-revoke path; both post the one shared
                // mExitAppTask.
                mHandler.postDelayed(mExitAppTask, 3000)
            }

        }
        unRegistAccountDialogTwoQl!!.show()
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel?.versionData?.observe(this, object :Observer<QlUpdateBean>{
            override fun onChanged(t: QlUpdateBean) {
                // configValue is parsed before status is checked, but the parsed bean is used only
                // when status is 1.
                var bean = Gson().fromJson(t.configValue,QlUpdateInfoBean::class.java)
                if(t.status==1){
                    // If the JSON parses to null or has no versionId, neither the dialog nor the
                    // up-to-date toast is shown.
                    if(bean != null && bean.versionId != null) {
                        val v: String = AppUtils.getAppVersionName()
                        // The installed version name and the reported versionId go to
                        // AppSizeUtils.isUpdata; a true result offers the update, and false shows
                        // the up-to-date toast.
                        val ishave = AppSizeUtils.isUpdata(v, bean.versionId!!)
                        if (ishave) {
                            // Offering an update requires versionBody, downloadUrl and mustUpdate
                            // to be present in the parsed JSON, because each is read with the
                            // non-null assertion.
                            versionDialogQl = QlUpdateDialog(this@MineActivity,bean.versionId!!,bean.versionBody!!,bean.downloadUrl!!,bean.mustUpdate!!)
                            versionDialogQl!!.show()
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                }else{
                    // Any status other than 1 is reported to the user as already up to date.
                    ToastUtils.showShort("您已是最新版本")
                }
            }

        })
    }

    // Runs 3 seconds after the user confirms, then leaves the app
    val mExitAppTask = Runnable {
        // All pending posts are cleared first. For example, if the user confirms both removal
        // flows about a second apart, two exits are queued. The first one to run removes the
        // second, so exitApp runs only once.
        mHandler.removeCallbacksAndMessages(null)
        AppManager.exitApp(false)
    }
}
