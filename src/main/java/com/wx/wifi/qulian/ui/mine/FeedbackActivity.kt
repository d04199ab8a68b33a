/*
 * A feedback form. Submit reads the text and stops with a toast if it is blank; otherwise it fills
 * a feedback bean with the app source, the install channel, the content and the contact. The bean
 * goes to RemoteDataSource's feedback in a main-thread coroutine. On success it thanks the user
 * and closes the screen; on error it shows a retry toast and keeps what was typed.
 */
package com.wx.wifi.qulian.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.data.remote.RemoteDataSource
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.bean.QlFeedbackBean
import com.wx.wifi.qulian.bean.base.ResultData
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.util.ChannelUtil
import com.wx.wifi.qulian.util.StatusBarUtil
import com.wx.wifi.qulian.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 意见反馈: sends what the user wrote to the server and tells the result.
 */
class FeedbackActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_feedback_submit).setOnClickListener { submit() }
    }

    /**
     * Nothing to load, because the form starts empty.
     */
    override fun initData() {
    }

    private fun submit() {
        // The text is trimmed first, so input of only spaces counts as empty.
        val content = findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        val bean = QlFeedbackBean()
        bean.appSource = "qlwf"
        // The channel is the manifest's CHANNEL meta-data, or an empty string when there is none.
        bean.channelName = ChannelUtil.getChannel(this)
        bean.content = content
        // The contact may be empty; only the content is required.
        bean.contact = findViewById<EditText>(R.id.et_feedback_contact).text.toString().trim()
        CoroutineScope(Dispatchers.Main).launch {
            when (RemoteDataSource().feedback(bean)) {
                is ResultData.Success -> {
                    ToastUtils.showShort("提交成功，感谢您的反馈")
                    finish()
                }
                is ResultData.Error -> ToastUtils.showShort("提交失败，请稍后再试")
            }
        }
    }
}
