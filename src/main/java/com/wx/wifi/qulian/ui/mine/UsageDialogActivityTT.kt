/*
 * Shows a full-width panel anchored to the bottom of the screen, with an image that plays a frame
 * animation. onCreate sizes the window and starts the animation. onDestroy stops it if it is still
 * running.
 */
package com.wx.wifi.qulian.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.wx.wifi.qulian.R

class UsageDialogActivityTT : AppCompatActivity() {

    var drawable: AnimationDrawable?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activity_usage_tt)
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        val image = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast throws if the layout's image drawable is not an AnimationDrawable. The
        // reference is kept so that onDestroy can stop the animation.
        drawable = image.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(drawable!=null){
            if(drawable!!.isRunning){
                drawable!!.stop()
            }
        }
    }
}
