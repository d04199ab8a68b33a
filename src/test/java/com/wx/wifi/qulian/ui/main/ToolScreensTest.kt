/*
 * Drives each tool screen from its home-grid tile, through its animation, to the finish page.
 * Choreographer frames are paused, so time moves only when the test advances the looper. runTool
 * chains the steps: fromGrid taps a tile and captures the intent, launch builds that activity,
 * runToNext steps the clock until the screen starts something, and the finish page is then built
 * from that intent. The last test covers the SPUtils timestamps that let a tool used within five
 * minutes jump straight to its finish page.
 */
package com.wx.wifi.qulian.ui.main

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.config.QlSourceConfig
import com.wx.wifi.qulian.ui.MainActivity
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import com.wx.wifi.qulian.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.Date

// Windows count as shown (Lottie plays only then) and animations move with the test's clock alone
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** Taps a tile of the home grid and returns the intent it starts. */
    private fun fromGrid(tile: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets startup work finish before the tile is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // Drops intents queued by MainActivity's own startup, so only the tile's intent is read.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<android.view.View>(tile).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Moves the clock frame by frame (Lottie loads its file on a worker thread). */
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(1)
    }

    /** Runs the screen's clock until it opens the next screen; returns that intent. */
    private fun runToNext(screen: Activity): Intent {
        // Allows up to 3000 frames of 16 ms, 48 s of looper time, before failing.
        repeat(3000) {
            shadowOf(app).nextStartedActivity?.let { return it }
            frames(16)
        }
        fail("${screen.javaClass.simpleName} opened nothing")
        // Never reached, since fail throws; it gives the function its Intent-typed ending.
        throw AssertionError()
    }

    /** Starts the tool from the grid, checks it runs, drives it to the finish page and returns that page. */
    private fun runTool(tile: Int, tool: Class<*>, status: Int, during: (Activity) -> Unit = {}): Activity {
        val intent = fromGrid(tile)
        assertEquals(tool.name, intent.component!!.className)
        val screen = launch(intent)
        // The tool must not skip ahead on launch, so nothing may have been started yet.
        assertNull(shadowOf(app).nextStartedActivity)
        // Hook for reading the screen mid-run, before the clock is driven to the end.
        during(screen)
        val next = runToNext(screen)
        assertEquals(FinishActivity::class.java.name, next.component!!.className)
        assertEquals(status, next.getIntExtra("from_statu", 0))
        // The tool closes itself when it hands over to the finish page.
        assertTrue(screen.isFinishing)
        return launch(next)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun assertFinish(page: Activity, title: String, done: String, result: String) {
        assertEquals(title, page.text(R.id.tv_common_title))
        assertEquals(done, page.text(R.id.tv_finish_context))
        // Matches the whole text against the regex, and reports the actual text as the failure
        // message.
        assertTrue(page.text(R.id.tv_style_ok), Regex(result).matches(page.text(R.id.tv_style_ok)))
    }

    @Test
    fun accelerate() {
        val page = runTool(R.id.ll_app_clear, NowSpeedActivity::class.java, 3)
        // The gain the screen stored must lie in 15..24, and the finish text must quote it.
        val gain = SPUtils.getInstance().getInt("net_speed")
        assertTrue(gain in 15..24)
        // \\+ escapes the plus sign for the regex.
        assertFinish(page, "立即加速", "加速完成", "优化后速度\\+$gain%")
    }

    @Test
    fun securityScan() {
        val page = runTool(R.id.ll_rubbing_net, SafeSpeedActivity::class.java, 5)
        assertFinish(page, "安全测试", "检测完成", "该网络未发生安全隐患")
    }

    @Test
    fun deepClean() {
        var start = ""
        val page = runTool(R.id.ll_deep_clear, DeepCleanActivity::class.java, 1) { screen ->
            screen.findViewById<TextView>(R.id.natv).doAfterTextChanged { if (start.isEmpty()) start = it.toString() }
        }
        val junk = QlSourceConfig.getInstance().junkSize.toString()
        // The counter's first text is the configured junk size followed by GB.
        assertEquals(junk + "GB", start)
        // escape keeps the decimal point literal in the pattern.
        assertFinish(page, "深度清理", "清理完成", "共清理了${Regex.escape(junk)}GB垃圾")
    }

    @Test
    fun powerSave() {
        var second = ""
        val page = runTool(R.id.ll_battery_opt, PowerSaveActivity::class.java, 4) {
            // The second status line is read 3.5 s into the run.
            frames(3500)
            second = it.text(R.id.tv_battery_text2)
        }
        assertEquals("正在处理耗电应用…", second)
        val minutes = QlSourceConfig.getInstance().minutes
        assertFinish(page, "一键省电", "优化完成", "续航时间已延长${minutes}分钟")
    }

    @Test
    fun cooling() {
        // A sticky battery broadcast with temperature 365, in tenths of a degree, gives the 36.5°C
        // checked below.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365))
        val page = runTool(R.id.ll_phone_cooling, PhoneCoolingActivity::class.java, 2)
        assertFinish(page, "手机降温", "降温完成", "当前电池温度36.5°C")
    }

    @Test
    fun fiveMinuteSkip() {
        // Each tool with its SPUtils timestamp key and its finish status.
        val tools = listOf(
            Triple(NowSpeedActivity::class.java, "speed_time", 3),
            Triple(SafeSpeedActivity::class.java, "safe_speed_time", 5),
            Triple(DeepCleanActivity::class.java, "deepscan_time", 1),
            Triple(PowerSaveActivity::class.java, "battery_time", 4),
            Triple(PhoneCoolingActivity::class.java, "cool_time", 2))
        for ((tool, key, status) in tools) {
            // a run four minutes ago: straight to the finish page
            SPUtils.getInstance().put(key, Date().time - 240_000)
            // Launched directly, not from the grid.
            val skipped = launch(Intent(app, tool))
            val next = shadowOf(app).nextStartedActivity
            assertEquals(FinishActivity::class.java.name, next.component!!.className)
            assertEquals(status, next.getIntExtra("from_statu", 0))
            assertTrue(skipped.isFinishing)
            // and that launch counts as the last run; six minutes ago: the tool runs again
            assertTrue(Date().time - SPUtils.getInstance().getLong(key) < 1000)
            SPUtils.getInstance().put(key, Date().time - 360_000)
            val again = launch(Intent(app, tool))
            assertNull(shadowOf(app).nextStartedActivity)
            again.finish()
        }
    }
}
