/*
 * Subclasses fill their views in init, which runs only after setContentView so that findViewById
 * can find them. The window width is the screen width times setWidthScale, 0.8 by default: a
 * 1080-pixel-wide screen gives 864 pixels, and the height wraps its content.
 */
package com.wx.wifi.qulian.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.wx.wifi.qulian.R

/**
 * A dialog on the layout of getContentViewId, setWidthScale of the screen wide; init binds its views.
 */
abstract class CommonDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    open fun setWidthScale(): Float = 0.8f

    open fun setEnterAnim(): Void? = null

    open fun setExitAnim(): Void? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            val params = it.attributes
            params.width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        init()
    }
}
