/*
 * Checks the finish page shown after a tool runs; the page is opened with a from_statu code that
 * names the tool. visit builds the page with that extra, and rows and titles read every bound row
 * of its RecyclerView. That needs the fixed screen size from @Config, so that all rows are laid
 * out and have view holders. Row order is stored in SPUtils under finishitemIds and carried from
 * one visit to the next.
 */
package com.wx.wifi.qulian.ui.main

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.config.QlSourceConfig
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import com.wx.wifi.qulian.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class FinishPageTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun visit(status: Int) = Robolectric.buildActivity(FinishActivity::class.java,
        Intent(app, FinishActivity::class.java).putExtra("from_statu", status)).setup().get()

    private fun FinishActivity.rows(): List<RecyclerView.ViewHolder> {
        val list = findViewById<RecyclerView>(R.id.recycle_view)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. The !!
        // fails the test rather than skipping them.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }
    }

    private fun FinishActivity.titles() = rows().map { it.itemView.findViewById<TextView>(R.id.title_item).text.toString() }

    @Test
    fun speedResult() {
        // the speed test's screen stores what it measured
        QlSourceConfig.getInstance().updateSpeed(35f)
        // 6 is the speed-test status.
        val page = visit(6)
        assertEquals("网络测速", page.findViewById<TextView>(R.id.tv_common_title).text.toString())
        // The stored 35f is shown with one decimal place.
        assertEquals("35.0MB/S", page.findViewById<TextView>(R.id.tv_finish_context).text.toString())
        assertEquals("相当于200MB带宽", page.findViewById<TextView>(R.id.tv_style_ok).text.toString())
    }

    @Test
    fun rowOrderKeptAcrossVisits() {
        // the tool just finished goes last
        assertEquals(listOf("手机降温", "网络加速", "一键省电", "深度清理"), visit(1).titles())
        // Status 1 puts id 1 last in the stored list, and the four titles follow the ids 2, 3, 4,
        // 1 in that order.
        assertEquals("2,3,4,1", SPUtils.getInstance().getString("finishitemIds", ""))
        // later visits show the stored order
        assertEquals(listOf("手机降温", "网络加速", "一键省电", "深度清理"), visit(5).titles())
        // Status 3 does not move its row to the end here: the stored order wins, and the stored
        // string is unchanged.
        assertEquals(listOf("手机降温", "网络加速", "一键省电", "深度清理"), visit(3).titles())
        assertEquals("2,3,4,1", SPUtils.getInstance().getString("finishitemIds", ""))
    }

    @Test
    fun rowButtonsAndBack() {
        val page = visit(5)
        // Index 1 is the cooling row in the stored order.
        val cooling = page.rows()[1]
        assertEquals("立即降温", cooling.itemView.findViewById<TextView>(R.id.btn_item).text.toString())
        // the row's text is no button
        cooling.itemView.findViewById<TextView>(R.id.txt_item).performClick()
        assertFalse(page.isFinishing)
        // The button starts cooling through the application context and closes the finish page.
        cooling.itemView.findViewById<TextView>(R.id.btn_item).performClick()
        assertEquals(PhoneCoolingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)

        val back = visit(5)
        // The back key and the title bar's back icon each finish the page.
        back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(back.isFinishing)
        val icon = visit(5)
        icon.findViewById<android.view.View>(R.id.iv_com_back).performClick()
        assertTrue(icon.isFinishing)
    }
}
