/*
 * Runs LXPortraitRewardActivity over a registered 10-second video, with an AdData from ad() or
 * with none. It checks when the close button, bottom banner and end card appear, and what the
 * tracker and event listener record. It also checks which labels the two download buttons show.
 * Timing comes from Robolectric's virtual clock or from calling notifyProgress directly.
 */
package com.lenovo.sdk

import android.app.Application
import android.os.Message
import android.view.View
import com.lenovo.sdk.a.mc.LXPortraitRewardActivity
import core.ad.base.common.AdConfig
import core.ad.base.common.AdData
import core.ad.base.common.AdEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LXPortraitRewardActivityTest {
    private val video = "http://ads.test/reward.mp4"
    private val events = mutableListOf<Int>()

    /**
     * skip becomes the config's skipSeconds; interaction becomes interactionType, which the label
     * test sets to 1.
     */
    private fun ad(skip: Int, interaction: Int = 0) = AdData().apply {
        videoUrl = video
        title = "title"
        description = "desc"
        interactionType = interaction
        config = AdConfig().apply { skipSeconds = skip }
        tracker.appName = "app"
    }

    private fun launch(ad: AdData?): LXPortraitRewardActivity {
        registerVideo(RuntimeEnvironment.getApplication(), video, 10_000)
        val controller = Robolectric.buildActivity(LXPortraitRewardActivity::class.java)
        // Set on the built but not yet created activity, so onCreate already has the ad and the
        // listener.
        controller.get().rewardAd = ad
        controller.get().eventTracker = AdEventListener { events += it.type }
        return controller.setup().get()
    }

    @Test
    fun withoutAdTheScreenClosesThroughTheEndCard() {
        val activity = launch(null)
        assertEquals(View.VISIBLE, activity.closeButton.visibility)
        assertEquals(View.GONE, activity.bottomLayout.visibility)
        // Without an ad the first Back is refused. The close button opens the end card, and only
        // then do Back or the end card's close finish the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.closeButton.performClick()
        assertEquals(View.VISIBLE, activity.endCard.visibility)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        val other = launch(null)
        other.closeButton.performClick()
        other.endCardClose.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun adVideoPlaysMutedThenShowsBannerCloseEndCardAndReward() {
        val ad = ad(skip = 3)
        val activity = launch(ad)
        idleFor(100)
        val player = activity.videoPlayer
        assertTrue(player.isPlaying)
        assertEquals(0f, shadowOf(player.mediaPlayer).leftVolume)
        assertEquals(listOf("cache", "show", "impression"), ad.tracker.events.take(3))
        assertEquals(1, ad.exposures)
        assertEquals("打开", activity.bottomButton.text.toString())

        // At 3.1 s the 3-second skip has passed, so close shows, while the banner waits until 5 s.
        idleFor(3_000)
        assertEquals(View.VISIBLE, activity.closeButton.visibility)
        assertEquals(View.GONE, activity.bottomLayout.visibility)
        idleFor(2_000)
        assertEquals(View.VISIBLE, activity.bottomLayout.visibility)
        activity.bottomLayout.performClick()
        assertEquals(1, ad.clicks)

        // The last 5 s end the 10 s video, which shows the end card and records the reward.
        idleFor(5_000)
        assertTrue(player.isComplete)
        assertEquals(View.VISIBLE, activity.endCard.visibility)
        assertTrue(ad.tracker.events.containsAll(listOf("cache", "reward", "complete")))
        // The listener's event types in the order first seen, compared exactly.
        assertEquals(listOf(89, 74, 76, 75, 79, 84), events.distinct())
        activity.endCardButton.performClick()
        assertEquals(2, ad.clicks)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeShowsAtTheSkipSecondAndTheBannerAtFive() {
        val activity = launch(ad(skip = 3))
        // 2,999 ms is still under the 3-second skip, while 3,999 ms is past it.
        activity.notifyProgress(0, 2_999, 10_000)
        assertEquals(View.GONE, activity.closeButton.visibility)
        activity.notifyProgress(0, 3_999, 10_000)
        assertEquals(View.VISIBLE, activity.closeButton.visibility)
        assertTrue(activity.canCloseEarly)
        assertEquals(View.GONE, activity.bottomLayout.visibility)
        activity.notifyProgress(0, 5_000, 10_000)
        assertEquals(View.VISIBLE, activity.bottomLayout.visibility)
        // Closing early opens the end card instead of finishing.
        activity.closeButton.performClick()
        assertEquals(View.VISIBLE, activity.endCard.visibility)
        assertFalse(activity.isFinishing)

        // With skip 0 close never shows. Clicking it anyway finishes the activity at once and
        // leaves the player idle.
        val never = launch(ad(skip = 0))
        for (ms in 0..9_000 step 500) never.notifyProgress(0, ms.toLong(), 10_000)
        assertEquals(View.GONE, never.closeButton.visibility)
        never.closeButton.performClick()
        assertTrue(never.isFinishing)
        assertTrue(never.videoPlayer.isIdle)
    }

    @Test
    fun downloadLabelsFollowTheDownloadStatus() {
        val ad = ad(skip = 3, interaction = 1)
        val activity = launch(ad)
        // Statuses 4 and 2 both show the 42% progress, and statuses 0 and 16 show the same pair of
        // labels.
        ad.downloadProgress = 42
        for ((status, labels) in listOf(0 to "下载 马上下载", 1 to "启动 启动", 4 to "42% 42%", 2 to "42% 42%",
                8 to "安装 安装", 16 to "下载 马上下载")) {
            ad.downloadStatus = status
            // Message 857 makes the activity read the ad's download status again and relabel both
            // buttons.
            activity.handler.handleMessage(Message.obtain(activity.handler, 857))
            assertEquals(labels, "${activity.bottomButton.text} ${activity.endCardButton.text}")
        }
        // onDestroy must also drop the progress timer.
        activity.onDestroy()
        assertEquals(null, activity.progressTimer)
    }
}
