/*
 * Checks whether the app may show notifications, either for the app as a whole or for a single
 * channel.
 */
package com.wx.wifi.qulian.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * True when the channel exists and is not switched off.
     */
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        // Before Android 8 there are no channels, so any id passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An id that was never created counts as disabled.
        val channel = manager.getNotificationChannel(channelId) ?: return false
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
