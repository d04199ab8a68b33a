/*
 * Drives the update check end to end against a local BackendServer under Robolectric, then watches
 * the dialogs and toasts that result. serve either writes a configs.properties entry for the
 * version_message_info key into a temp folder or uses the bundled stub data, restarts the server
 * and points the app at it through the qulian.server system property. stop tears the server down
 * after each test. The request runs off the main thread, so idleUntil alternates main-looper
 * idling with real sleeps until a condition holds or a time limit passes.
 */
package com.wx.wifi.qulian.net

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.data.remote.RemoteDataSource
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.bean.QlFeedbackBean
import com.wx.wifi.qulian.bean.QlUpdateRequest
import com.wx.wifi.qulian.bean.base.ResultData
import com.wx.wifi.qulian.ui.MainActivity
import com.wx.wifi.qulian.ui.mine.MineActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Null until serve runs. serve stops any previous instance before replacing it, so each test
     * has at most one live server.
     */
    private var server: BackendServer? = null

    /** A server answering version_message_info with this status and value (null: stubs/server/data). */
    private fun serve(status: Int? = null, value: String? = null) {
        server?.stop()
        // Default data directory, resolved against the working directory the tests run in. It is
        // used when no value is given, and then status is ignored.
        var data = File("stubs/server/data")
        if (value != null) {
            data = tmp.newFolder()
            // Example: serve(1, "{...}") writes the lines version_message_info.status=1 and
            // version_message_info.value={...}. A null status would be written as the text null.
            File(data, "configs.properties").writeText("version_message_info.status=$status\nversion_message_info.value=$value\n")
        }
        server = BackendServer(0, data)
        // Set after the server exists so its url() is known. Screens built later in the test read
        // this address.
        System.setProperty("qulian.server", server!!.url())
    }

    @After
    fun stop() {
        server?.stop()
        // Clearing the property keeps one test's server address out of the next test.
        System.clearProperty("qulian.server")
    }

    /**
     * Polls against a real-time budget, ten seconds by default. Each round runs due main-looper
     * work, then sleeps 20 ms so background threads can post their results. It returns on success
     * or on timeout without failing, so callers must assert afterwards.
     */
    private fun idleUntil(millis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Reads a TextView in the dialog by id. It throws if the dialog's layout lacks that id.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeStartOffersOnlyANewerVersion() {
        // The stub data offers 1.0.1, so starting the home screen must raise the update dialog.
        serve()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.text(R.id.tv_dialog_title))
        assertEquals("1. 优化WiFi列表\n2. 修复已知问题", dialog.text(R.id.tv_dialog_content))
        // Cancelling an optional update closes the dialog.
        dialog.findViewById<View>(R.id.tv_dialog_cancel).performClick()
        assertTrue(!dialog.isShowing)

        // The server now offers 1.0.0, which must not count as newer, so no dialog may appear.
        serve(1, "{\"versionId\":\"1.0.0\",\"versionBody\":\"x\",\"downloadUrl\":\"x\",\"mustUpdate\":false}")
        // Reset so the dialog from the first launch cannot spoil the null check below.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The condition is never true, so this just runs the looper for 1.5 s to give a dialog
        // every chance to appear.
        idleUntil(1500) { false }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun settingsBranchesOnStatusVersionIdAndMandatory() {
        // One activity is reused for every case; only the server response changes between checks.
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        fun check(status: Int, value: String) {
            serve(status, value)
            ShadowDialog.reset()
            ShadowToast.reset()
            // versionData must receive a new object per check. Comparing identity against this
            // snapshot shows that the response has arrived.
            val before = mine.mViewModel.versionData.value
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-click guard
            mine.findViewById<View>(R.id.rl_update).performClick()
            idleUntil { mine.mViewModel.versionData.value !== before }
            assertNotSame(before, mine.mViewModel.versionData.value)
        }
        // not in force: told it is the latest, though the server's version is newer
        check(0, "{\"versionId\":\"2.0.0\",\"versionBody\":\"x\",\"downloadUrl\":\"x\",\"mustUpdate\":false}")
        // With status 0 the newer versionId is ignored and the latest-version toast is shown
        // instead.
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        // no versionId: nothing at all
        check(1, "{\"versionBody\":\"x\"}")
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        // mandatory: neither back nor a cancel button closes it, updating leaves it up
        check(1, "{\"versionId\":\"1.0.10\",\"versionBody\":\"x\",\"downloadUrl\":\"http://localhost/a.apk\",\"mustUpdate\":true}")
        val dialog = ShadowDialog.getLatestDialog()
        // A mandatory update hides the cancel button.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_dialog_cancel).visibility)
        // Back is pressed and then the update button tapped; the dialog must still be showing
        // after both.
        dialog.onBackPressed()
        dialog.findViewById<View>(R.id.tv_dialog_sure).performClick()
        assertTrue(dialog.isShowing)
        // Tapping update opens the downloadUrl as the started intent's data.
        assertEquals("http://localhost/a.apk", shadowOf(mine).nextStartedActivity.dataString)
    }

    @Test
    fun remoteDataSourceCountsOnlyCode200() = runBlocking {
        serve()
        val request = QlUpdateRequest().apply { configKey = "version_message_info" }
        // The cast fails the test if the call returns Error instead of Success.
        val found = RemoteDataSource().getUpdateStatu(request) as ResultData.Success
        assertEquals(1, found.data.status)
        assertTrue(found.data.configValue!!.contains("\"versionId\":\"1.0.1\""))

        request.configKey = "nothing"
        // An unknown configKey must come back as Error, not as Success with empty data.
        val missing = RemoteDataSource().getUpdateStatu(request) as ResultData.Error
        assertEquals("Failed to no config for nothing", missing.exception.message)

        // A feedback with no content is rejected as Error.
        val empty = RemoteDataSource().feedback(QlFeedbackBean()) as ResultData.Error
        assertEquals("Failed to get feedbackempty feedback", empty.exception.message)

        // With the server stopped the request cannot connect, and feedback must still return Error
        // rather than throw.
        server!!.stop()
        assertTrue(RemoteDataSource().feedback(QlFeedbackBean().apply { content = "x" }) is ResultData.Error)
    }
}
