/*
 * Plays a registered 10- or 120-second fake video on Robolectric's virtual clock. The first test
 * follows an LXMediaView from its cover through muted play, click-driven pause and resume,
 * completion and replay, reading the AdEventCallback's event strings. The second feeds state
 * numbers straight to an LXSimpleController and checks which of its parts are visible. It then
 * attaches a player to read progress and toggle mute.
 */
package com.lenovo.sdk

import android.app.Activity
import android.app.Application
import android.view.View
import adlib.ads.core.common.AdEventCallback
import adlib.ads.core.common.VideoEventListener
import com.lenovo.sdk.a.mc.LXMediaView
import com.lenovo.sdk.a.mc.LXSimpleController
import com.lenovo.sdk.mdi.p.LXMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LXMediaViewTest {
    /**
     * Must match the URL passed to registerVideo, or the shadow player does not know the video.
     */
    private val video = "http://ads.test/media.mp4"
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun mediaViewPlaysMutedWithCoverAndForwardsClicksAndProgress() {
        registerVideo(activity, video, 10_000)
        val callback = AdEventCallback().apply { videoUrl = video; coverUrl = "" }
        val view = LXMediaView(activity, callback)
        activity.setContentView(view)
        val controller = view.controller
        assertEquals(View.VISIBLE, controller.coverView.visibility)
        assertEquals(View.GONE, controller.topContainer.visibility)

        // After 2.1 s of virtual time the cover is gone and the volume is zero. The 20 percent
        // mark of the 10 s video (2 s) has already been reported.
        idleFor(2_100)
        assertEquals(View.GONE, controller.coverView.visibility)
        assertEquals(0f, shadowOf(view.player.mediaPlayer).leftVolume)
        assertEquals(listOf("buffering", "start", "played"), callback.events.take(3))
        assertTrue(callback.events.contains("progress 20"))

        // Each click on the controller toggles between paused and playing and is reported as a
        // click event.
        controller.performClick()
        assertTrue(view.player.isPaused)
        controller.performClick()
        assertTrue(view.player.isPlaying)
        assertEquals(2, callback.events.count { it == "click" })

        // Another 8 s passes the 10 s length, so the video completes. A click then sets
        // resumeOnStart, and the video plays again 100 ms later.
        idleFor(8_000)
        assertTrue(view.player.isComplete)
        assertEquals("complete", callback.events.last())
        controller.performClick()
        assertTrue(view.resumeOnStart)
        idleFor(100)
        assertTrue(view.player.isPlaying)
    }

    @Test
    fun controllerShowsEachStateAndTheProgressPercent() {
        val events = mutableListOf<String>()
        val controller = LXSimpleController(activity)
        controller.setOnQcVideoListener(object : VideoEventListener {
            override fun onVideoStart() { events += "start" }
            override fun onVideoBuffering() { events += "buffering" }
            override fun onVideoClick(v: View) { events += "click" }
            override fun onVideoPause() { events += "pause" }
            override fun onVideoComplete() { events += "complete" }
            override fun onVideoError() { events += "error" }
            override fun onVideoResume() { events += "resume" }
            override fun onVideoProgress(percent: Int, totalPlayTime: Long, leftPlayTime: Long) { events += "$percent%" }
            override fun onBufferProgress(percent: Int) {}
        })
        // Encodes whether the cover, loading layout, play button, countdown bar and mute button
        // are visible, in that order, as 1s and 0s.
        fun shown() = listOf(controller.coverView, controller.loadingLayout, controller.playButton, controller.countDownBar,
            controller.muteButton).joinToString("") { if (it.visibility == View.VISIBLE) "1" else "0" }
        controller.onStateChanged(1)
        assertEquals("11001", shown())
        // After state 5, each of states 3, 4 and 8 hides the loading layout, leaving only the mute
        // button.
        for (state in listOf(3, 4, 8)) {
            controller.onStateChanged(5)
            assertEquals("01001", shown())
            controller.onStateChanged(state)
            assertEquals("00001", shown())
        }
        controller.onStateChanged(-1)
        controller.onStateChanged(7)
        assertEquals("10000", shown())
        // The nine state changes produce exactly these five events, so not every state reports
        // one.
        assertEquals(listOf("start", "pause", "resume", "error", "complete"), events)

        registerVideo(activity, video, 120_000)
        val player = LXMediaPlayer(activity)
        controller.setUrl(video)
        player.setController(controller)
        player.start()
        idleFor(30_000)
        // 30 s of a 120 s video gives 30,000 × 100 / 120,000 = 25 on the seek bar, while the
        // countdown bar's maximum is the duration in milliseconds.
        assertEquals(25, controller.seekBar.progress)
        assertEquals(120_000, controller.countDownBar.maxProgress)
        assertTrue(events.containsAll(listOf("buffering", "25%")))
        // After the click, muted is false and the volume is back to 1.
        controller.muteButton.performClick()
        assertFalse(controller.muted)
        assertEquals(1f, shadowOf(player.mediaPlayer).leftVolume)
    }
}
