/*
 * The views of activity_now_speed by id, as the Android Extensions plugin would make them (it does not run in this build).
 */
package kotlinx.android.synthetic.main.activity_now_speed

import android.app.Activity
import com.airbnb.lottie.LottieAnimationView
import com.wx.wifi.qulian.R

/**
 * Looked up on each access. Needs activity_now_speed as the content view.
 */
val Activity.iv_phone_speed: LottieAnimationView get() = findViewById(R.id.iv_phone_speed)
