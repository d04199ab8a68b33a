package com.wx.wifi.qulian.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then initView, then initData: the tool screens check their last run in initView
 * before initData stores the new one.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // initView always runs before initData.
        initView(savedInstanceState)
        // Runs even when initView has already called finish().
        initData()
    }
}
