/*
 * Checks the home screen of MainActivity: which tab and fragment it opens on, how it survives
 * recreation, how a push extra routes to another screen, the double-back exit, and the permission
 * check that writes the "pre" flag in SPUtils. launch builds the activity from the package's
 * launch intent, optionally with an "intent" extra, and then advances the looper one second so
 * delayed work settles. Results are read through shadows: started intents, toasts and the stored
 * flag.
 */
package com.wx.wifi.qulian.ui

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.main.WifiFragment
import com.wx.wifi.qulian.ui.mine.ProtectActivity
import com.wx.wifi.qulian.ui.netspeed.NetSpeedActivity
import com.wx.wifi.qulian.ui.tool.PhoneCoolingActivity
import com.wx.wifi.qulian.util.SPUtils
import kotlinx.android.synthetic.main.activity_main.*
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms, one second by default, and runs everything that
     * falls due.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch(push: String? = null): ActivityController<MainActivity> {
        // The !! fails the test at once if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        push?.let { intent.putExtra("intent", it) }
        // also runs idle before the controller is returned, so every caller sees the screen after
        // its first second.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    @Test
    fun opensOnTheHomeTab() {
        val controller = launch()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_container)
        // The home fragment must sit in main_container and be visible, not just added.
        assertTrue(fragment is WifiFragment && fragment.isVisible)
        assertTrue(activity.ll_one.isSelected)
        assertEquals(app.getColor(R.color.tab_text_selected), activity.tv_one.currentTextColor)
        assertEquals(app.getColor(R.color.tab_text), activity.tv_two.currentTextColor)
        assertEquals(R.mipmap.ic_tab_home_selected, shadowOf(activity.iv_one.drawable).createdFromResId)
        // 0 is a fully transparent status bar color.
        assertEquals(0, activity.window.statusBarColor)
        // a recreation, as on rotation, keeps the one restored home fragment
        val again = controller.recreate().get()
        idle()
        // Exactly one WifiFragment may exist after recreation, and it must be the one held in
        // homeFragment. A second copy would fail the list comparison.
        assertEquals(listOf(again.homeFragment), again.supportFragmentManager.fragments.filterIsInstance<WifiFragment>())
        assertTrue(again.homeFragment!!.isVisible)
    }

    @Test
    fun pushOpensTheNamedScreen() {
        // The "netTest" push routes to the speed screen during setup.
        val controller = launch("netTest")
        val activity = controller.get()
        assertEquals(NetSpeedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The extra is removed once handled, so a recreation would not route again.
        assertFalse(activity.intent.hasExtra("intent"))
        // newIntent delivers a push to the running activity; "cool" opens the cooling screen.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("intent", "cool"))
        assertEquals(PhoneCoolingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("intent", "home"))
        // "home" stays on this screen and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    @Config(instrumentedPackages = ["com.wx.wifi.qulian.ui"]) // its System.currentTimeMillis follows the looper's clock
    fun backTwiceWithinTwoSecondsExits() {
        val controller = launch()
        val activity = controller.get()
        idle(5000) // the clock starts near 0 under Robolectric
        // The first press only shows the toast.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // 2.1 s later is outside the two-second window, so this press counts as a new first press.
        idle(2100)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // 1.5 s after that falls inside the window, so this press finishes the activity.
        idle(1500)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // a scan that came in just before the close, and one after it, leave the closed home screen alone
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        // Sent after destroy; idling afterwards runs whatever it would trigger.
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        idle()
    }

    @Test
    fun permissionChecksRunOnResumeAndAfterProtect() {
        // Sets the manufacturer that the permission check branches on. A notification channel, the
        // overlay grant and usage access are then set up so every check passes at first.
        ShadowBuild.setManufacturer("OPPO")
        app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("Notifa", "push", NotificationManager.IMPORTANCE_DEFAULT))
        ShadowSettings.setCanDrawOverlays(true)
        val usage = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Usage" } }
        // Makes the usage-access settings intent resolvable, alongside the allowed usage-stats op
        // below.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usage)
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val controller = launch()
        val activity = controller.get()
        // Every check passes, so "pre" is true after launch.
        assertTrue(SPUtils.getInstance().getBoolean("pre"))

        // the warning icon (the code keeps it hidden) opens the protect screen for a result
        activity.homeFragment!!.requireView().findViewById<View>(R.id.iv_main_warn).performClick()
        val protect = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ProtectActivity::class.java.name, protect.intent.component!!.className)
        val screen = Robolectric.buildActivity(ProtectActivity::class.java, protect.intent).setup().get()
        // The protect screen's open button sends the user to this app's details settings.
        screen.findViewById<View>(R.id.tv_protect_open).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        // Overlay permission is withdrawn before the result comes back, so the re-check run on the
        // result writes "pre" false.
        ShadowSettings.setCanDrawOverlays(false)
        shadowOf(activity).receiveResult(protect.intent, Activity.RESULT_OK, null)
        assertFalse(SPUtils.getInstance().getBoolean("pre"))

        // Xiaomi also needs its background-start switch (op 10021)
        val bgStart = { mode: Int -> ops.setMode(10021, Process.myUid(), app.packageName, mode) }
        ShadowSettings.setCanDrawOverlays(true)
        ShadowBuild.setManufacturer("Xiaomi")
        bgStart(AppOpsManager.MODE_IGNORED)
        // pause then resume re-runs the check. With the extra op ignored, "pre" stays false even
        // though overlays are allowed again.
        controller.pause().resume()
        assertFalse(SPUtils.getInstance().getBoolean("pre"))
        bgStart(AppOpsManager.MODE_ALLOWED)
        controller.pause().resume()
        // Allowing the op lets every check pass again.
        assertTrue(SPUtils.getInstance().getBoolean("pre"))
    }
}
