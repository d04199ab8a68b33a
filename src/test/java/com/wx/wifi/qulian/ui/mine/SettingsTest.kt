/*
 * Drives the settings screen and the pages it opens through Robolectric the way a user would,
 * against a BackendServer built over stubs/server/data before each test and stopped after it. The
 * server's address goes in the qulian.server system property before any activity is built, and the
 * tests expect page addresses, the download link and feedback to reach that address. openSettings
 * and open build the next screen from the intent the last screen started, so each must follow the
 * click that starts that screen. waitFor lets replies that come back on other threads reach the
 * main looper before a test checks their effect.
 */
package com.wx.wifi.qulian.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.MainActivity
import com.wx.wifi.qulian.ui.web.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The rule goes on the getter because JUnit needs a public field or method and the Kotlin
     * property's backing field is private; each test gets its own folder, which JUnit deletes when
     * the test ends.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Not final: the update test swaps in a second server, and stop then ends whichever one is
     * current.
     */
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = BackendServer(0, File("stubs/server/data"))
        System.setProperty("qulian.server", server.url())
    }

    @After
    fun stop() {
        server.stop()
        // Cleared so that a later test in the same run does not pick up the address of a server
        // that is already stopped.
        System.clearProperty("qulian.server")
    }

    /** Home, then the settings icon: the way a user reaches settings. */
    private fun openSettings(): Pair<MainActivity, MineActivity> {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.iv_setting).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only what is started after it.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MineActivity::class.java.name, next.component!!.className)
        // Home is returned too because the cancellation test checks that it finishes along with
        // settings.
        return main to Robolectric.buildActivity(MineActivity::class.java, next).setup().get()
    }

    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        // The class check makes a click that opens the wrong screen fail here instead of as a
        // missing view later.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /**
     * Polls for up to 10 seconds: each round runs the tasks posted to the main looper, then sleeps
     * 20 ms so worker threads can finish a request and post their result; the final assert fails
     * the test if time runs out.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun versionAndAgreementPages() {
        val mine = openSettings().second
        assertEquals("设置", mine.findViewById<TextView>(R.id.tv_title).text.toString())
        // Settings shows a space after the V, unlike the About screen checked in SmallScreensTest.
        assertEquals("V 1.0.0", mine.findViewById<TextView>(R.id.tv_version).text.toString())
        val pages = mapOf(R.id.rl_ys to "隐私政策", R.id.rl_user to "用户协议",
            R.id.rl_sdk to "第三方SDK列表", R.id.rl_detailed to "收集个人信息明示清单")
        for ((row, title) in pages) {
            // Each row opens its own WebActivity, taken from the intent queue before the next row
            // is clicked.
            mine.findViewById<View>(row).performClick()
            val web = open(mine, WebActivity::class.java)
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
            val url = shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
            // The address is also fetched from the test server, so the page must exist there and
            // contain its title, not only be addressed to it.
            assertTrue(url, url.startsWith(server.url()))
            assertTrue(URL(url).readText().contains(title))
        }
    }

    @Test
    fun updateCheckOffersTheNewerVersionOrSaysLatest() {
        // settings alone: the home screen's own check would show a dialog too
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        // The default server data offers 1.0.1, newer than the installed 1.0.0, so a dialog is
        // expected rather than a toast.
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_dialog_sure).performClick()
        // Accepting the offer opens the download address on the test server through a view intent.
        val download = shadowOf(mine).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(server.url() + "download/app.apk", download.dataString)

        // A second data folder holding only configs.properties, whose versionId equals the
        // installed 1.0.0, so the check should find nothing newer.
        val data = tmp.newFolder()
        File(data, "configs.properties").writeText("version_message_info.value={\"versionId\":\"1.0.0\"}\n")
        // The first server is stopped here because @After only stops the one held in the field at
        // the end.
        server.stop()
        server = BackendServer(0, data)
        // The new server has its own address, so the property is set again before the second
        // click.
        System.setProperty("qulian.server", server.url())
        // Reset so the wait below cannot be met by a toast from earlier in the test.
        ShadowToast.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-click guard
        mine.findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackReachesTheServer() {
        val mine = openSettings().second
        mine.findViewById<View>(R.id.rl_fb).performClick()
        val feedback = open(mine, FeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.et_feedback_content).setText("列表刷新太慢")
        feedback.findViewById<EditText>(R.id.et_feedback_contact).setText("qq 12345")
        feedback.findViewById<TextView>(R.id.tv_feedback_submit).performClick()
        // Finishing marks the end of the submit round trip; the toast and the server's record are
        // checked only after it.
        waitFor { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        // Exactly one entry: one submit must reach the server once, carrying both the content and
        // the contact text.
        assertEquals(1, server.feedback.size)
        assertTrue(server.feedback[0].contains("列表刷新太慢") && server.feedback[0].contains("qq 12345"))
    }

    @Test
    fun cancellationAndRevocationEndEveryActivityAfterThreeSeconds() {
        // false goes through the two-step cancellation on rl_delete, true through the single
        // confirmation on rl_delete_user.
        for (revoke in listOf(false, true)) {
            // A new home and settings pair each round, because the round before ends both.
            val (main, mine) = openSettings()
            // Cleared so getLatestDialog below returns this round's dialogs, not one from the
            // previous round or from the home screen.
            ShadowDialog.reset()
            if (revoke) {
                mine.findViewById<View>(R.id.rl_delete_user).performClick()
            } else {
                mine.findViewById<View>(R.id.rl_delete).performClick()
                // The first dialog's confirm opens a second one, titled 确认注销, whose confirm is
                // pressed after the branch.
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_sure).performClick()
                assertEquals("确认注销", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
            }
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_sure).performClick()
            assertTrue(ShadowToast.getTextOfLatestToast().contains("3s后将自动退出应用"))
            // 2900 ms of looper time must leave both screens open and 100 ms more, 3000 ms in all,
            // must close both, pinning the delay to three seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
            assertFalse(main.isFinishing || mine.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertTrue(main.isFinishing && mine.isFinishing)
        }
    }

    @Test
    fun switchIsKept() {
        val mine = openSettings().second
        val box = mine.findViewById<CheckBox>(R.id.cb_switch)
        assertFalse(box.isChecked)
        box.performClick()
        // A new MineActivity instance reads the switch as on, so the value is stored beyond the
        // activity that set it.
        val again = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertTrue(again.findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }
}
