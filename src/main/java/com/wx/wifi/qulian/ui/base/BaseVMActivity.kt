/*
 * mViewModel is set, and startObserve runs, only after BaseActivity's onCreate has called initView
 * and initData, so those two must not read mViewModel.
 */
package com.wx.wifi.qulian.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseVMActivity<VM : ViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = initVM()
        startObserve()
    }
}
