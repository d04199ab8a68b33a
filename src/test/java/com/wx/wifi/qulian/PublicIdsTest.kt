/*
 * Compares each generated R constant with a fixed integer, so renumbering any of these thirteen
 * resources fails the test at the first one that moved.
 */
package com.wx.wifi.qulian

import org.junit.Assert.assertEquals
import org.junit.Test

/** Resources that the app's code once named by number: aapt must keep the pinned values. */
class PublicIdsTest {

    @Test
    fun pinnedIdsKeepTheValuesTheCodeNames() {
        // Expected values come first, as JUnit's assertEquals takes them.
        assertEquals(2131427457, R.layout.activity_main)
        assertEquals(2131427458, R.layout.dialog_video_tip)
        assertEquals(2131427455, R.layout.activity_deep_clean)
        assertEquals(2131427451, R.layout.activity_about_us)
        assertEquals(2131427466, R.layout.activity_wifi_detail)
        assertEquals(2131427481, R.layout.fragment_wifi)
        assertEquals(2131034162, R.color.tab_text_selected)
        assertEquals(2131034180, R.color.tab_text)
        assertEquals(2131492883, R.mipmap.ic_tab_home_selected)
        assertEquals(2131492882, R.mipmap.ic_tab_home)
        assertEquals(2131492896, R.mipmap.ic_tab_tool)
        assertEquals(2131492904, R.mipmap.ic_tab_mine)
        assertEquals(2131755240, R.style.GpsGuideDialog)
    }
}
