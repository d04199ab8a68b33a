package com.wx.wifi.qulian.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Passes on the first click and drops the clicks that follow it within one second.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        // Each view keeps its own time in this closure. elapsedRealtime ignores wall-clock
        // changes.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // A last of 0 means no click has come yet.
            if (last == 0L || now - last >= 1000) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
