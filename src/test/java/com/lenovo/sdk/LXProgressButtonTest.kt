/*
 * Checks LXProgressButton's chained setters, which end in apply. The label starts as 下载 with the
 * bar hidden, and applying a progress shows the bar. A null text, a zero progress or a zero
 * background resource keeps the last applied value.
 */
package com.lenovo.sdk

import android.app.Application
import android.view.View
import com.lenovo.sdk.a.mc.LXProgressButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LXProgressButtonTest {
    private val button = LXProgressButton(RuntimeEnvironment.getApplication())

    @Test
    fun showsDownloadThenTheAppliedProgress() {
        assertEquals("下载", button.labelView.text.toString())
        assertEquals(View.GONE, button.progressBar.visibility)
        val before = button.progressBar.progressDrawable
        // setDefaultBackground installs a new progress drawable, so it differs from the one read
        // before.
        button.setText("42%").setProgress(42).setDefaultBackground().apply()
        assertEquals("42%", button.labelView.text.toString())
        assertEquals(42, button.progressBar.progress)
        assertEquals(View.VISIBLE, button.progressBar.visibility)
        assertNotSame(before, button.progressBar.progressDrawable)
    }

    @Test
    fun applyKeepsLabelAndBarForUnsetValues() {
        button.setText("60%").setProgress(60).apply()
        val drawable = button.progressBar.progressDrawable
        // null, 0 and 0 count as unset, so the label, progress and drawable from the previous
        // apply remain.
        button.setText(null).setProgress(0).setBackgroundRes(0).apply()
        assertEquals("60%", button.labelView.text.toString())
        assertEquals(60, button.progressBar.progress)
        assertEquals(drawable, button.progressBar.progressDrawable)
        // The builder takes a drawable resource directly and swaps the bar's drawable on apply.
        button.builder.setDrawableRes(R.drawable.lx_m_b_dl_e_bg).apply()
        assertNotSame(drawable, button.progressBar.progressDrawable)
    }
}
