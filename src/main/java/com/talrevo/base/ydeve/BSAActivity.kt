/*
 * Base activity that, only on API 26 and only for translucent or floating themes, clears the
 * requested screen orientation through reflection before super.onCreate runs. Android 8.0 rejects
 * a fixed orientation on such activities. Both helpers return false on any reflection failure,
 * which leaves the activity unchanged.
 */
package com.talrevo.base.ydeve

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BSAActivity : AppCompatActivity() {

    // 通过反射将 Activity 的屏幕方向重置为未指定
    private fun fixOrientation(): Boolean {
        return try {
            // mActivityInfo is private in Activity, so it is reached by reflection and made
            // accessible only while it is being changed.
            val field: Field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 是否透明主题
     */
    private fun isTranslucentOrFloating(): Boolean {
        val m: Method
        val result: Boolean
        var ta: TypedArray? = null
        try {
            // Resolves the current theme against the platform's internal Window styleable, and the
            // hidden static ActivityInfo.isTranslucentOrFloating then inspects the result.
            val styleable = Class.forName("com.android.internal.R\$styleable").getField("Window").get(null) as IntArray
            ta = obtainStyledAttributes(styleable)
            m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            result = m.invoke(null, ta) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Runs on both success and failure, so the TypedArray is always released.
            ta?.recycle()
        }
        try {
            m.isAccessible = false
        } catch (e: Exception) {
        }

        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The SDK check comes first, so reflection runs only on API 26, and it must run before
        // super.onCreate applies the orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }

        super.onCreate(savedInstanceState)
    }
}
