/*
 * The views of activity_main by id, as the Android Extensions plugin would make them (it does not run in this build).
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.wx.wifi.qulian.R

/**
 * Each getter calls findViewById on every access, with nothing cached. It is valid only after
 * setContentView(R.layout.activity_main); a missing view throws NullPointerException.
 */
val Activity.ll_one: LinearLayout get() = findViewById(R.id.ll_one)
val Activity.ll_two: LinearLayout get() = findViewById(R.id.ll_two)
val Activity.ll_three: LinearLayout get() = findViewById(R.id.ll_three)
val Activity.tv_one: TextView get() = findViewById(R.id.tv_one)
val Activity.tv_two: TextView get() = findViewById(R.id.tv_two)
val Activity.tv_three: TextView get() = findViewById(R.id.tv_three)
val Activity.iv_one: ImageView get() = findViewById(R.id.iv_one)
val Activity.iv_two: ImageView get() = findViewById(R.id.iv_two)
val Activity.iv_three: ImageView get() = findViewById(R.id.iv_three)
