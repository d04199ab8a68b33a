/*
 * Exercises three custom views without a window: the progress ring's progress, drawing and time
 * text, LXTextureView's measuring to the video ratio, and LXWebView's scroll callback and layer
 * type. measured() returns the size as a WxH string, so each case fits one assert.
 */
package com.lenovo.sdk

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec
import com.lenovo.sdk.a.mc.LXWebView
import com.lenovo.sdk.mdi.v.LXPlayProgressBar
import com.lenovo.sdk.mdi.v.LXTextureView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun LXTextureView.measured(w: Int, wMode: Int, h: Int, hMode: Int): String {
        measure(MeasureSpec.makeMeasureSpec(w, wMode), MeasureSpec.makeMeasureSpec(h, hMode))
        return "${measuredWidth}x$measuredHeight"
    }

    @Test
    fun progressRingTextureAndWebViewWork() {
        val ring = LXPlayProgressBar(context)
        ring.setPositionAndDuration(3_000, 10_000)
        assertEquals(10_000, ring.maxProgress)
        assertEquals(3_000, ring.progress)
        ring.layout(0, 0, 120, 120)
        // Drawing into a bitmap after layout only has to finish without throwing.
        ring.draw(Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)))

        val texture = LXTextureView(context)
        texture.setVideoSize(1920, 1080)
        // 1920:1080 in a 1000 exact square: 1000 × 1080 / 1920 = 562.5, measured as 562.
        assertEquals("1000x562", texture.measured(1000, MeasureSpec.EXACTLY, 1000, MeasureSpec.EXACTLY))

        val web = LXWebView(context)
        val deltas = mutableListOf<Int>()
        web.setOnScrollChangedCallback { dx, dy -> deltas += listOf(dx, dy) }
        web.scrollTo(0, 40)
        web.scrollTo(10, 30)
        // The callback gets the change from the previous position, so moving from 40 to 30 reports
        // −10.
        assertEquals(listOf(0, 40, 10, -10), deltas)
        assertEquals(View.LAYER_TYPE_HARDWARE, web.layerType)
    }

    @Test
    fun formatTimeShowsSecondsUpTo99ThenMinutes() {
        val ring = LXPlayProgressBar(context)
        // Below 100 s the time shows floored seconds, and negatives show 0. From 100 s it shows
        // floored minutes: 100 s gives 1, 150 s gives 2.
        assertEquals(listOf("0", "0", "5", "99", "1", "2"), listOf(-4_000, 999, 5_999, 99_999, 100_000, 150_000).map { ring.formatTime(it) })
        ring.setProgress(100)
        // 101 does not move the progress past 100.
        ring.setProgress(101)
        assertEquals(100, ring.progress)
    }

    @Test
    fun textureKeepsTheVideoRatioWithinTheSpecs() {
        val t = LXTextureView(context)
        val exact = MeasureSpec.EXACTLY
        val most = MeasureSpec.AT_MOST
        val free = MeasureSpec.UNSPECIFIED
        assertEquals("300x400", t.measured(300, exact, 400, exact))
        t.setVideoSize(1000, 500)
        // A 2:1 video takes the largest 2:1 size within both bounds. With both specs unspecified,
        // it takes its own 1000×500.
        assertEquals("600x300", t.measured(600, exact, 400, exact))
        assertEquals("400x200", t.measured(600, exact, 200, exact))
        assertEquals("400x200", t.measured(800, exact, 200, most))
        assertEquals("300x150", t.measured(300, most, 200, exact))
        assertEquals("800x400", t.measured(800, exact, 900, free))
        assertEquals("1000x500", t.measured(0, free, 0, free))
        assertEquals("300x150", t.measured(300, most, 900, most))
        t.setVideoSize(1000, 800)
        assertEquals("1000x800", t.measured(0, free, 0, free))
        t.rotation = 90f
        // Turned 90°, the 1000:800 ratio fitted to 400 gives 500 on the other side, wider than the
        // 400 exact width.
        assertEquals("500x400", t.measured(400, exact, 800, most))
    }
}
