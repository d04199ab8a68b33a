/*
 * Returns the device's model name, as Build.MODEL reports it.
 */
package com.talrevo.base.ybuts

import android.os.Build

object DeviceUtils {

    fun getModel(): String = Build.MODEL
}
