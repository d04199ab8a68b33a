/*
 * Runs the network speed test through Robolectric against a BackendServer over stubs/server/data,
 * whose address goes in the qulian.server system property. The first test opens the test from the
 * home grid, lets it download from the server until its gauge moves, stops it early, and checks
 * that the reported speed is bounded by the bytes the server sent, is stored in QlSourceConfig and
 * is shown on FinishActivity. It then drives latency readings through the view model's live data
 * and checks that a second run soon after skips the download. The second test stores speeds
 * directly and reads the bandwidth text FinishActivity gives for each.
 */
package com.wx.wifi.qulian.ui.netspeed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.config.QlSourceConfig
import com.wx.wifi.qulian.ui.MainActivity
import com.wx.wifi.qulian.ui.main.FinishActivity
import kotlinx.android.synthetic.main.activity_net_speed.speedTestView
import kotlinx.android.synthetic.main.activity_net_speed.tv_nds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import speed.tester.core.core.speed.SizeUtils
import thirdparty.speedtest.core.net.tools.SpeedData
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetSpeedTest {
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer(0, File("stubs/server/data"))
        System.setProperty("qulian.server", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("qulian.server")
    }

    @Test
    fun speedTestFromHomeGridEndsOnFinishPageWithMeasuredSpeed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_net_speed).performClick()
        val test = Robolectric.buildActivity(NetSpeedActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Up to 20 seconds of wall time; the test activity finishing marks the end of the run.
        val deadline = System.currentTimeMillis() + 20000
        while (!test.isFinishing && System.currentTimeMillis() < deadline) {
            // once the gauge has moved the loopback download has done its part: end it early
            if (test.speedTestView.creditValue > 0) test.mSpeedViewModel.speedTester.setRunning(false)
            // idleFor moves the looper clock 50 ms and runs what falls due; the sleep lets the
            // download thread carry on in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue(test.isFinishing)
        // the last live speed, in KB/s, measured over at least half a second of what the server sent
        val kbPerSecond = test.speedTestView.creditValue
        // For example 2000 KB/s over half a second means 2000 × 1024 × 0.5 = 1,024,000 bytes, so
        // the server must have sent at least 2000 × 512.
        assertTrue(kbPerSecond > 0 && kbPerSecond * 512L <= server.speedtestSent.get())
        // KB/s divided by 1024 gives MB/s, e.g. 2048 KB/s gives 2.0 before SizeUtils formats it;
        // the test rebuilds the stored value the same way.
        val stored = SizeUtils.formatDouble(kbPerSecond / 1024.0).toFloat()
        assertEquals(stored, QlSourceConfig.getInstance().speed)

        val finish = shadowOf(test).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, finish.component!!.className)
        // 0 is the default here, so a missing extra fails; the same 6 reaches the speed result in
        // the bandwidth test below.
        assertEquals(6, finish.getIntExtra("from_statu", 0))
        val page = Robolectric.buildActivity(FinishActivity::class.java, finish).setup().get()
        // The page shows the stored float unchanged, followed by MB/S.
        assertEquals("${stored}MB/S", page.findViewById<TextView>(R.id.tv_finish_context).text.toString())

        // the latency reading: a non-positive one shows 0.00 and is kept as failed (-1)
        for ((reading, shown) in listOf(0 to "0.00", 35 to "35")) {
            // Setting the value on the main thread delivers it at once to the resumed activity's
            // observer, so the text can be read on the next line without idling the looper.
            test.mSpeedViewModel.liveData.value = SpeedData().apply { state = 3; speed = reading }
            assertEquals(shown, test.tv_nds.text.toString())
            // A reading of 0 is kept as -1, a reading of 35 as 35.
            assertEquals(if (reading > 0) reading else -1, test.mSpeedInfo.latency)
        }

        // within five minutes a second test goes straight to the finish page, downloading nothing
        val sent = server.speedtestSent.get()
        val again = Robolectric.buildActivity(NetSpeedActivity::class.java).setup().get()
        // The new run finishes during setup and starts the finish page with the same 6.
        assertTrue(again.isFinishing)
        assertEquals(6, shadowOf(again).nextStartedActivity.getIntExtra("from_statu", 0))
        // An unchanged byte count shows the second run asked the server for nothing.
        assertEquals(sent, server.speedtestSent.get())
    }

    @Test
    fun finishPageGivesTheBandwidthOfEachSpeedRange() {
        // each range from its lower end; none at or under 0, the top one from 100 on
        val expected = linkedMapOf(0f to 0, 5.5f to 50, 10f to 100, 20f to 200, 50f to 500, 100f to 1000, 150f to 1000)
        for ((speed, bandwidth) in expected) {
            // The stored speed is what the finish page reads, so each round builds a fresh page
            // after storing.
            QlSourceConfig.getInstance().updateSpeed(speed)
            val page = Robolectric.buildActivity(FinishActivity::class.java,
                Intent().putExtra("from_statu", 6)).setup().get()
            assertEquals("相当于${bandwidth}MB带宽", page.findViewById<TextView>(R.id.tv_style_ok).text.toString())
        }
    }
}
