/*
 * Shows the xy_toast_permission layout, adds one to the persisted "deveNum" counter each time the
 * screen is created, and closes when the root view is tapped. On the "DUA-AL00" model it moves the
 * click image and the Lottie animation to fixed bottom margins. mHandler is cleared both on tap
 * and in onDestroy.
 */
package com.talrevo.base.ydeve

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import class_.const_.abstract_.abstract_.break_

import com.airbnb.lottie.LottieAnimationView
import com.talrevo.base.R
import com.talrevo.base.ybuts.DeviceUtils
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.base.yuts.YMmkvUtils


class ASActivity : BSAActivity() {

    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xy_toast_permission)
        // Reads the stored count, defaulting to the break_.break__3 result for a fixed string
        // parsed as Int, and writes it back plus one; a non-numeric result would throw
        // NumberFormatException here.
        YMmkvUtils.set("deveNum", YMmkvUtils.getInt("deveNum", break_.break__3("U1Nf9MTBe0yJ5K7DdZf/7g==").toInt()) + 1)
        if (DeviceUtils.getModel() == "DUA-AL00") {
            // The cast requires both views to sit directly in a FrameLayout; assigning the params
            // back applies the new margin.
            var params = findViewById<ImageView>(R.id.iv_click).layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = SizeUtils.dp2px(392f)
            findViewById<ImageView>(R.id.iv_click).layoutParams = params
            params = findViewById<LottieAnimationView>(R.id.lav_click).layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = SizeUtils.dp2px(140f)
            findViewById<LottieAnimationView>(R.id.lav_click).layoutParams = params
        }
        findViewById<FrameLayout>(R.id.root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mHandler.removeCallbacksAndMessages(null)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

}
