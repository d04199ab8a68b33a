/*
 * Shows the result screen for one of several tool tasks, chosen by the from_statu extra, and lists
 * the other tools as rows below it. initView fills in the title, the result line and pos for that
 * status, reading values from QlSourceConfig or SPUtils. It then builds the RecyclerView rows from
 * an id order stored in SPUtils under finishitemIds and saves that order back. Tapping a row's
 * button opens the matching tool screen and closes this one, while the back icon and the back key
 * only close it.
 */
package com.wx.wifi.qulian.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wx.wifi.qulian.config.QlSourceConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.adapter.QlFinishAdapter
import com.wx.wifi.qulian.bean.FinishBean
import com.wx.wifi.qulian.ui.base.BaseActivity
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import com.wx.wifi.qulian.util.SPUtils
import com.wx.wifi.qulian.util.SpanUtils
import com.wx.wifi.qulian.util.StatusBarUtil
import org.jetbrains.anko.startActivity

class FinishActivity : BaseActivity() {

    /**
     * Created in initView with an empty list. The click listener is attached before rows are added
     * through addData.
     */
    var QlFinishAdapter: QlFinishAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.ql_activity_finish
    }

    /**
     * initView sets this to a fixed value for each status from 1 to 6. Any other status leaves it
     * empty.
     */
    var pos: String? = ""

    // Maps the measured speed to an equivalent bandwidth figure
    private fun getNet(): Int {
        // Each range includes its lower end, and 100 or more gives 1000; zero or negative speeds
        // return 0.
        val speed = QlSourceConfig.getInstance().getSpeed()
        var change = 0
        // For example, a speed of 35 falls in the range from 20 up to 50 and returns 200, while
        // exactly 50 moves up to 500.
        if(speed >0 && speed < 10){
            change = 50
        }else if(speed >=10 && speed < 20){
            change = 100
        }else if(speed >=20 && speed < 50){
            change = 200
        }else if(speed >=50 && speed < 100){
            change = 500
        }else if(speed >=100){
            change = 1000
        }
        return change
    }

    /**
     * Every step here looks up views by id, so it depends on the layout from setLayoutId. The
     * adapter must exist before its listener is set and before its rows are added.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val headLayout: RelativeLayout = findViewById(R.id.rl_com_title)
        StatusBarUtil.setPaddingSmart(this, headLayout)

        val intent = intent
        // A missing extra counts as 1, the deep-clean result. Values outside 1 to 6 match no
        // branch, so the layout's own texts stay and pos stays empty.
        val from_statu = intent.getIntExtra("from_statu", 1)
        when (from_statu) {
            1 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "深度清理"
                findViewById<TextView>(R.id.tv_finish_context).text = "清理完成"
                SpanUtils.with(findViewById(R.id.tv_style_ok))
                .append("共清理了")
                .append(QlSourceConfig.getInstance().getJunkSize().toString())
                .setForegroundColor(Color.parseColor("#FFDD56"))
                .append("GB垃圾")
                .create()
                pos = "yAjfg0Gh9PLCTxW7CLS9Fg=="
            }
            2 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "手机降温"
                findViewById<TextView>(R.id.tv_finish_context).text = "降温完成"
                SpanUtils.with(findViewById(R.id.tv_style_ok))
                .append("当前电池温度")
                .append(QlSourceConfig.getInstance().getTemperature().toString() + "°C")
                .setForegroundColor(Color.parseColor("#FFDD56"))
                .create()
                pos = "d1zCoWqYh6EOvaKT4fb9Tw=="
            }
            3 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "立即加速"
                findViewById<TextView>(R.id.tv_finish_context).text = "加速完成"
                // The percentage comes from the net_speed value in SPUtils, not from
                // QlSourceConfig.
                SpanUtils.with(findViewById(R.id.tv_style_ok))
                .append("优化后速度")
                .append("+" + SPUtils.getInstance().getInt("net_speed").toString() + "%")
                .setForegroundColor(Color.parseColor("#FFDD56"))
                .create()
                pos = "lqOVL7SkMR0F2TIXql6Suw=="
            }
            4 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "一键省电"
                findViewById<TextView>(R.id.tv_finish_context).text = "优化完成"
                SpanUtils.with(findViewById(R.id.tv_style_ok))
                .append("续航时间已延长")
                .append(QlSourceConfig.getInstance().getMinutes().toString())
                .setForegroundColor(Color.parseColor("#FFDD56"))
                .append("分钟")
                .create()
                pos = "L2XNS94zbJaGM2lPyyqX6Q=="
            }
            5 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "安全测试"
                findViewById<TextView>(R.id.tv_finish_context).text = "检测完成"
                findViewById<TextView>(R.id.tv_style_ok).text = "该网络未发生安全隐患"
                pos = "XzS/IMBFzLtVeP9RvrJveg=="
            }
            6 -> {
                // For the speed test, the speed itself becomes the main result line, shown in the
                // tool item title colour.
                findViewById<TextView>(R.id.tv_finish_context).setTextColor(resources.getColor(R.color.tool_item_title))
                findViewById<TextView>(R.id.tv_common_title).text = "网络测速"
                findViewById<TextView>(R.id.tv_finish_context).text = QlSourceConfig.getInstance().getSpeed().toString() + "MB/S"
                // getNet converts the same speed into a bandwidth figure. For example, a speed of
                // 12 displays as 100.
                findViewById<TextView>(R.id.tv_style_ok).text = "相当于" + getNet() + "MB带宽"
                pos = "w6USpPRuAQBoJbsfyFpfsg=="
            }
        }


        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = layoutManager

        QlFinishAdapter = QlFinishAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recycle_view).adapter = QlFinishAdapter

        QlFinishAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The adapter is only filled with FinishBean rows, so this cast matches its data.
                val itemDetail = adapter.data[position] as FinishBean
                if (view.getId() == R.id.btn_item) {
                    // Item ids 1 to 4 each open their tool and then finish this screen. Any other
                    // id does nothing.
                    when (itemDetail.itemId) {
                        1 -> {
                            startActivity<DeepCleanActivity>()
                            finish()
                        }
                        2 -> {

                            startActivity<PhoneCoolingActivity>()
                            finish()

                        }
                        3 -> {
                            startActivity<NowSpeedActivity>()
                            finish()
                        }
                        4 -> {
                            startActivity<PowerSaveActivity>()
                            finish()
                        }
                    }
                }
            }
        })


        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()

        }
        // The stored value is a comma-separated id list such as "1,3,4,2". An empty or missing
        // value becomes an empty list.
        var curIds = SPUtils.getInstance().getString("finishitemIds", "")
        var split: MutableList<String>?
        if(curIds == null || curIds.length == 0){
            split = mutableListOf<String>()
        }else{
            split = curIds.split(",") as MutableList<String>
        }
        var datas = mutableListOf<FinishBean>()
        // Without a stored list of all four rows, the default order 1 to 4 is used. Only
        // statuses 1 to 4 are in that list, so arriving from status 5 or 6 leaves the default
        // order as it is.
        if(split == null || split.size < 4){
            split = mutableListOf<String>("1","2","3","4")
            // Move the item of the finished task to the end of the list
            if(split.contains(""+from_statu)){
                // For example, arriving from status 2 with nothing stored turns 1,2,3,4 into
                // 1,3,4,2.
                split.remove(""+from_statu)
                split.add(""+from_statu)
            }
        }
        // Each id becomes one row. A stored entry that is not a number makes toInt throw. Once
        // four ids are stored, the reordering above is skipped, so later visits show the saved
        // order unchanged.
        for(item in split!!){
            var detail = FinishBean(2)
            detail.itemId = item.toInt()
            datas.add(detail)
        }
        QlFinishAdapter?.addData(datas)

        // Joins the ids with commas, turning 1,3,4,2 into "1,3,4,2". The next visit then reads
        // four ids and keeps this order.
        curIds = ""
        for(item in split!!){
            curIds = if(curIds.length == 0){
                curIds+item
            }else{
                "$curIds,$item"
            }
        }
        SPUtils.getInstance().put("finishitemIds", curIds)

    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {

    }


    /**
     * Every event with the back key code, whether key down or key up, finishes the screen and
     * returns true. Because of this, the default back handling never sees it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event)
    }
}
