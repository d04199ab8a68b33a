/*
 * Checks several small screens through Robolectric with no server: the About page, a
 * bottom-anchored usage dialog activity, the manifest's manage-space screen with VideoTipDialog,
 * BrowserActivity and the push landing screen. Each test builds its activities directly, and where
 * one screen starts another it takes the started intent from the shadow activity and, where
 * needed, builds the next screen from it. BrowserActivity is run once with no matching app in
 * Robolectric's package manager and once after one is registered there.
 */
package com.wx.wifi.qulian.ui.mine

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.dialog.VideoTipDialog
import com.wx.wifi.qulian.ui.MainActivity
import com.wx.wifi.qulian.ui.jpush.JDActivity
import com.wx.wifi.qulian.ui.main.BrowserActivity
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {

    @Test
    fun aboutShowsTheVersionAndBackCloses() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.rl_about).performClick()
        // About is built from the intent the click started, so it receives whatever extras
        // settings put in it.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        // No space after the V here, unlike the settings screen.
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun usageDialogSitsAtTheBottomAndAnimates() {
        val controller = Robolectric.buildActivity(UsageDialogActivityTT::class.java).setup()
        val window = controller.get().window
        // Only the vertical bits are compared, so a gravity such as BOTTOM combined with
        // CENTER_HORIZONTAL still passes.
        assertEquals(Gravity.BOTTOM, window.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.attributes.width)
        // The drawable must be an AnimationDrawable or the cast throws and the test fails.
        val frames = controller.get().findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        assertEquals(3, frames.numberOfFrames)
        assertTrue(frames.isRunning)
        // destroy() runs the activity through pause, stop and destroy, and the animation must be
        // stopped by then.
        controller.destroy()
        assertFalse(frames.isRunning)
    }

    @Test
    fun manageSpaceAndVideoTipShareTheirLayout() {
        val context = RuntimeEnvironment.getApplication()
        // The manage-space activity is named in the manifest, so its class is looked up through
        // the package manager instead of being imported.
        val name = context.packageManager.getApplicationInfo(context.packageName, 0).manageSpaceActivityName
        @Suppress("UNCHECKED_CAST")
        val manage = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        // The screen shows the same tv_cancel and iv_close views the dialog uses below, which is
        // what ties the two layouts together.
        assertTrue(manage.findViewById<View>(R.id.tv_cancel).isShown && manage.findViewById<View>(R.id.iv_close).isShown)

        // Records which callback each button reaches, in order.
        val told = mutableListOf<String>()
        val dialog = VideoTipDialog(manage)
        dialog.setCancleListen(object : VideoTipDialog.OnCancleClickListen {
            override fun onClickCancle() { told += "cancel" }
            override fun onClickClose() { told += "close" }
        })
        // The dialog is shown again before each button, since each click must dismiss it.
        for (button in listOf(R.id.tv_cancel, R.id.iv_close)) {
            dialog.show()
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        // Cancel, then close: each button reached its own callback exactly once.
        assertEquals(listOf("cancel", "close"), told)
    }

    @Test
    fun browserOpensTheInstalledBrowserAndAlwaysFinishes() {
        // No launcher app of the browser's package is known to Robolectric's package manager yet,
        // so nothing is started, yet the screen still finishes.
        val none = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        assertNull(shadowOf(none).nextStartedActivity)
        assertTrue(none.isFinishing)

        val browser = ComponentName("com.heytap.browser", "com.heytap.browser.Main")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // A launcher entry, MAIN action with LAUNCHER category, is registered for the browser
        // package so the activity can find it.
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val opened = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // With the entry in place, BrowserActivity starts that exact component and still finishes.
        assertEquals(browser, shadowOf(opened).nextStartedActivity.component)
        assertTrue(opened.isFinishing)
    }

    @Test
    fun pushLandingHandsTheTargetToHome() {
        // The "intent" extra names the target; "cool" is expected to end on PhoneCoolingActivity.
        val push = Intent().putExtra("intent", "cool")
        val landing = Robolectric.buildActivity(JDActivity::class.java, push).setup().get()
        // The landing screen starts home with the target and closes itself, rather than opening
        // the target directly.
        val home = shadowOf(landing).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(landing.isFinishing)
        // Home, built from the handed-on intent, starts the cooling screen itself.
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        assertEquals(PhoneCoolingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
