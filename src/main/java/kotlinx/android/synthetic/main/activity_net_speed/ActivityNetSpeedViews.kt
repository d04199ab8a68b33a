/*
 * The views of activity_net_speed by id, as the Android Extensions plugin would make them (it does not run in this build).
 */
package kotlinx.android.synthetic.main.activity_net_speed

import android.app.Activity
import android.widget.TextView
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.view.NumberAnimTextView
import com.wx.wifi.qulian.view.SpeedGaugeView

/**
 * Looked up again on each access. Valid only once activity_net_speed is the content view, or it
 * throws.
 */
val Activity.tv_nds: NumberAnimTextView get() = findViewById(R.id.tv_nds)
val Activity.tv_up_speed: NumberAnimTextView get() = findViewById(R.id.tv_up_speed)
val Activity.tv_down_speed: NumberAnimTextView get() = findViewById(R.id.tv_down_speed)
val Activity.tv_speed: TextView get() = findViewById(R.id.tv_speed)
val Activity.speedTestView: SpeedGaugeView get() = findViewById(R.id.speedTestView)
