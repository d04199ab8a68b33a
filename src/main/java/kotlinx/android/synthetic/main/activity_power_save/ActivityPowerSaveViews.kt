/*
 * The views of activity_power_save by id, as the Android Extensions plugin would make them (it does not run in this build).
 */
package kotlinx.android.synthetic.main.activity_power_save

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.view.NumberAnimTextView

val Activity.iv_battery_back: ImageView get() = findViewById(R.id.iv_battery_back)
val Activity.rl_battery: RelativeLayout get() = findViewById(R.id.rl_battery)
val Activity.iv_battery_opt: LottieAnimationView get() = findViewById(R.id.iv_battery_opt)
/**
 * activity_safe_speed declares these same two names. Import the package of the layout in use.
 */
val Activity.tv_per: NumberAnimTextView get() = findViewById(R.id.tv_per)
val Activity.tv_battery_text2: TextView get() = findViewById(R.id.tv_battery_text2)
