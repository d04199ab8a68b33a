package com.wx.wifi.qulian.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtil {

    /**
     * Draws the screen under a transparent status bar and pads the title view by the bar's height.
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        // A transparent bar lets the content draw beneath it, hence the padding below.
        ImmersionBar.with(activity).transparentStatusBar().init()
        val height = ImmersionBar.getStatusBarHeight(activity)
        // Adds to the current padding, so calling this twice on one view pads it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status bar icons, for screens with a light title bar.
     */
    fun darkMode(activity: Activity) {
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
    }
}
