/*
 * Launches LXActivity with a type string and an optional DownloadTask, then checks which dialog,
 * view and DownloadService start each type produces. With the dialog type, its buttons and Back
 * each end the activity. The download type shows the task URL and forwards the task. Other types
 * finish at once. lastStartTime is cleared first because the activity's service starts pass the
 * same throttle.
 */
package com.lenovo.sdk

import android.app.Application
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.lenovo.sdk.a.mc.LXActivity
import com.lenovo.sdk.inf.DownloadService
import engine.impl.core.download.task.DownloadTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LXActivityTest {

    @Before
    fun setUp() {
        DownloadService.lastStartTime = 0
    }

    /**
     * setup runs create, start and resume, so the dialog or view is already shown when it returns.
     */
    private fun launch(type: String, task: DownloadTask? = null) = Robolectric.buildActivity(LXActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LXActivity::class.java).putExtra("type", type).putExtra("data", task))
        .setup()

    private fun start(type: String) = launch(type).get()

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun click(button: Int) {
        dialog().getButton(button).performClick()
        // Idling lets the work posted by the click, such as dismissing and finishing, run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dialogConfirmResumesDownloadsWhileCancelAndBackClose() {
        val confirm = start("dialog")
        click(DialogInterface.BUTTON_POSITIVE)
        val next = shadowOf(confirm).nextStartedService
        assertEquals(DownloadService::class.java.name, next.component!!.className)
        assertEquals(104, next.getIntExtra("type", 0))
        assertTrue(confirm.isFinishing)

        val cancel = start("dialog")
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(cancel.isFinishing)

        val back = start("dialog")
        dialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(back.isFinishing)
        assertNull(shadowOf(back).nextStartedService)
    }

    @Test
    fun downloadTypeShowsTheDownloadAndPassesNewDownloadIntentsOn() {
        val controller = launch("download", DownloadTask("a", "http://ads.test/a.apk"))
        val activity = controller.get()
        // This same TextView is read again after the new intents, so a later download intent must
        // update it in place.
        val view = shadowOf(activity).contentView as TextView
        assertEquals("http://ads.test/a.apk", view.text.toString())
        val sent = shadowOf(activity).nextStartedService
        assertEquals(100, sent.getIntExtra("type", 0))
        assertEquals("a", (sent.getSerializableExtra("data") as DownloadTask).id)

        // Cleared so the start for b is not held back by the start for a.
        DownloadService.lastStartTime = 0
        // A dialog intent on the running activity starts no service: once b's start is taken, none
        // is left.
        controller.newIntent(Intent().putExtra("type", "dialog").putExtra("data", DownloadTask("x", "x")))
        controller.newIntent(Intent().putExtra("type", "download").putExtra("data", DownloadTask("b", "b.apk")))
        assertEquals("b.apk", view.text.toString())
        assertEquals("b", (shadowOf(activity).nextStartedService.getSerializableExtra("data") as DownloadTask).id)
        assertNull(shadowOf(activity).nextStartedService)

        // A type the activity does not handle finishes it during setup.
        assertTrue(start("other").isFinishing)
    }

    /**
     * Adds the task as a Serializable extra only when it is non-null, so launches without a task
     * carry no data extra.
     */
    private fun Intent.putExtra(name: String, task: DownloadTask?) = apply { if (task != null) putExtra(name, task as java.io.Serializable) }
}
