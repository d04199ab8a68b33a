/*
 * Checks that LXImageView loads only after layout, from a file or over HTTP, and rounds corners on
 * request. It also checks that a failed URL falls back to a default drawable, and that a GIF view
 * frozen by detaching runs again when given a new movie. The images are one 20×20 red PNG, written
 * to app storage and served by a local server.
 */
package com.lenovo.sdk

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Movie
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.LinearLayout
import com.lenovo.sdk.il.LXImageView
import engine.impl.core.image.option.LoadSource
import engine.impl.core.image.option.RoundMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LXImageViewTest {

    @Test
    fun loadsFromFileAndHttpAfterLayoutWithRoundCornersOrTheDefaultImage() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val server = serve(mapOf("/icon.png" to png))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = File(activity.filesDir, "cover.png").apply { writeBytes(png) }

        val fromFile = LXImageView(activity).apply { loadImage(file.path, LoadSource.FILE) }
        val fromNet = LXImageView(activity).apply { loadImageWithType(server.url("/icon.png"), LoadSource.NET, RoundMode.ROUND_CORNER) }
        val missing = LXImageView(activity).apply { setDefaultImageResId(R.drawable.lx_close); setImageUrl(server.url("/gone.png")) }
        val views = listOf(fromFile, fromNet, missing)
        // No view loads before it is attached and laid out.
        assertFalse(views.any { it.isLoading })

        // Attaching each view at 40×40 gives it a size, which starts its load.
        activity.setContentView(LinearLayout(activity).apply { views.forEach { addView(it, 40, 40) } })
        waitUntil { views.none { it.isLoading } }
        // Stopped only after every load has ended, because the network view reads from it.
        server.stop(0)

        assertTrue(fromFile.isLoad && fromNet.isLoad && missing.isLoadFail)
        val plain = (fromFile.drawable as BitmapDrawable).bitmap
        val round = (fromNet.drawable as BitmapDrawable).bitmap
        assertEquals(Color.RED, plain.getPixel(0, 0))
        // With round corners the corner pixel is fully transparent, while the centre stays red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)))
        assertEquals(Color.RED, round.getPixel(10, 10))
        // sourceWidth reports the decoded image's 20 pixels, not the 40-pixel view.
        assertEquals(20, fromNet.sourceWidth)
        // The 404 URL leaves the default resource shown as a bitmap.
        assertTrue(missing.drawable is BitmapDrawable)
    }

    @Test
    fun aGifGivenAfterDetachAnimatesAgain() {
        // Robolectric decodes no GIF, so the movie is made bare (its native calls answer 0).
        fun movie() = Movie::class.java.getDeclaredConstructor(Long::class.java).apply { isAccessible = true }.newInstance(1L)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LXImageView(activity).apply { setGifSource(movie()) }
        activity.setContentView(view)
        // Replacing the content view detaches the GIF view, which freezes it.
        activity.setContentView(View(activity))
        assertTrue(view.isFrozen)
        view.setGifSource(movie())
        assertFalse(view.isFrozen)
    }
}
