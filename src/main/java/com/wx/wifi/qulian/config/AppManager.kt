package com.wx.wifi.qulian.config

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process

/**
 * Keeps every open activity of the app, so that the app can be left from anywhere.
 */
object AppManager : Application.ActivityLifecycleCallbacks {
    /**
     * Only activities created after registration are listed; each leaves in onActivityDestroyed.
     */
    private val activities = mutableListOf<Activity>()

    /**
     * Finishes every open activity; with killProcess the process ends as well.
     */
    fun exitApp(killProcess: Boolean) {
        // Iterates a copy, since activities leave the list when they are destroyed.
        for (activity in activities.toList()) {
            activity.finish()
        }
        // Emptied at once, so later onActivityDestroyed calls find nothing to remove.
        activities.clear()
        if (killProcess) {
            // The process ends without waiting for the finished activities to be destroyed.
            Process.killProcess(Process.myPid())
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
