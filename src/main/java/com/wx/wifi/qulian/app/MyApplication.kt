/*
 * Sets up the process. instance is filled first in onCreate so that code reading
 * MyApplication.instance, such as QlSourceConfig's battery reading, works from then on. AppManager
 * is registered to track activities, and Koin starts with a factory for MainViewModel. onTerminate
 * stops Koin.
 */
package com.wx.wifi.qulian.app

import android.app.Application
import com.wx.wifi.qulian.config.AppManager
import com.wx.wifi.qulian.viewmodel.MainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class MyApplication : Application() {

    companion object {
        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AppManager)
        startKoin {
            androidContext(this@MyApplication)
            modules(module { viewModel { MainViewModel() } })
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        stopKoin()
    }
}
