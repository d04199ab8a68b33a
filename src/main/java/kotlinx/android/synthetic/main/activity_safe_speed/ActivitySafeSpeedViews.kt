/*
 * The views of activity_safe_speed by id, as the Android Extensions plugin would make them (it does not run in this build).
 */
package kotlinx.android.synthetic.main.activity_safe_speed

import android.app.Activity
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.view.NumberAnimTextView

/**
 * Same names as in activity_power_save. Only the package tells them apart.
 */
val Activity.tv_per: NumberAnimTextView get() = findViewById(R.id.tv_per)
val Activity.tv_battery_text2: TextView get() = findViewById(R.id.tv_battery_text2)
