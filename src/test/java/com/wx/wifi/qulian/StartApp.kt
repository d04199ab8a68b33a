/*
 * Boots the manifest's launcher activity while Wi-Fi reports three fake networks, and lets
 * background image loads settle. It then prints the visible texts and renders the window to a PNG.
 * It asserts nothing, so it fails only if launching, layout, drawing or writing throws.
 */
package com.wx.wifi.qulian

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android would (its launcher activity, on a host whose Wi-Fi sees a few
 * networks), prints the texts on screen and writes target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Wi-Fi is turned on and the scan holds three networks of different strength, not listed
        // in signal order.
        manager.isWifiEnabled = true
        shadowOf(manager).setScanResults(listOf(network("Home", -45), network("Cafe", -70), network("Office", -60)))
        // The !! fails the run if the package has no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, Intent(launch)).setup().get()
        // the list's icons load on Glide's threads and arrive on the main looper
        repeat(20) {
            // Each of the 20 rounds runs 100 ms of virtual time and sleeps 50 ms of real time, so
            // work from other threads can post back and then run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
        }

        val root = activity.window.decorView
        texts(root).forEach { println(it) }
        // Uses the decor view's laid-out size in pixels; a zero size would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir system property chooses the folder, and target is the default.
        val out = File(System.getProperty("screenshot.dir", "target"), "screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
    }

    private fun network(ssid: String, rssi: Int) = ScanResult().apply {
        SSID = ssid
        level = rssi
        capabilities = "[WPA2-PSK-CCMP][ESS]"
    }

    /**
     * Collects texts depth first in child order. A view that is not VISIBLE hides its whole
     * subtree, and empty texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
