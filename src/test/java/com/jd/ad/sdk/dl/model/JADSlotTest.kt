/*
 * Robolectric tests of JADSlot, run under a plain Application so that a real Parcel is available.
 * The first test pins the builder's defaults and its rules for skip and tolerate time, including
 * the slot's own setter. The second checks that build copies each builder value, and that a parcel
 * round trip keeps exactly the eleven fields parcelFields lists while every other field comes back
 * at its default.
 */
package com.jd.ad.sdk.dl.model

import android.app.Application
import android.os.Parcel
import adsdk.core.base.model.slot.extra.SlotExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JADSlotTest {

    @Test
    fun skipAndTolerateTimeRules() {
        // defaults when no setter is called
        var slot = JADSlot.SlotBuilder().build()
        assertEquals(5, slot.skipTime)
        assertEquals(5f, slot.tolerateTime)
        // tolerate time has a floor of 3
        assertEquals(3f, JADSlot.SlotBuilder().setTolerateTime(1f).build().tolerateTime)
        assertEquals(8f, JADSlot.SlotBuilder().setTolerateTime(8f).build().tolerateTime)
        // a skip time below 1 falls back to 5, also after an earlier valid one
        assertEquals(3, JADSlot.SlotBuilder().setSkipTime(3).build().skipTime)
        // The last setter call decides even when it is invalid: 3 followed by 0 gives the default
        // 5, not the earlier 3.
        assertEquals(5, JADSlot.SlotBuilder().setSkipTime(3).setSkipTime(0).build().skipTime)
        assertEquals(5, JADSlot.SlotBuilder().setSkipTime(-2).build().skipTime)
        slot = JADSlot.SlotBuilder().setSkipTime(2).build()
        // The built slot's own setter follows the same rule as the builder's.
        slot.setSkipTime(7)
        assertEquals(7, slot.skipTime)
        slot.setSkipTime(0)
        assertEquals(5, slot.skipTime)
    }

    @Test
    fun slotCopiesTheBuilderAndParcelsElevenFields() {
        val slot = JADSlot.SlotBuilder().setPlacementId("p1").setSize(320f, 50f).setDisplaySize(300f, 48f)
            .setSkipTime(4).setHideClose(true).setTolerateTime(6f).setClickAreaType(2).build()
        // there is no builder setter for type or interactionType: they stay 0
        assertEquals(listOf("p1", 320f, 50f, 300f, 48f, 0, 4, true, 6f, 2, 0), parcelFields(slot))
        slot.setType(3)
        slot.setInteractionType(1)
        // These timing calls, and the four setters after them, change fields that are not written
        // to the parcel; the assertions after the round trip show they are lost.
        slot.setLoadTime(11L)
        slot.setShowTime(12L)
        slot.setClickTime(13L)
        slot.setExpireTime(14L)
        slot.setOrientation(1)
        slot.setAutoPlay(true)
        slot.setExtraInfo("x")
        slot.setExtras(SlotExtras())
        val parcel = Parcel.obtain()
        slot.writeToParcel(parcel, 0)
        // The parcel is rewound before reading; otherwise createFromParcel would start reading at
        // the end of the written data.
        parcel.setDataPosition(0)
        val back = JADSlot.CREATOR.createFromParcel(parcel)
        // The parcel is recycled only after back has been read from it.
        parcel.recycle()

        assertEquals(listOf("p1", 320f, 50f, 300f, 48f, 3, 4, true, 6f, 2, 1), parcelFields(back))
        // left out of the parcel: back to defaults
        assertEquals(0L, back.loadTime + back.showTime + back.clickTime + back.expireTime)
        assertEquals(0, back.orientation)
        assertEquals(false, back.autoPlay)
        assertNull(back.extraInfo)
        assertNull(back.extras)
    }

    /**
     * The order matches the expected lists above, so the 6th and 11th entries are type and
     * interactionType.
     */
    private fun parcelFields(s: JADSlot): List<Any?> = with(s) {
        listOf(placementId, width, height, displayWidth, displayHeight, type, skipTime, hideClose, tolerateTime,
            clickAreaType, interactionType)
    }
}
