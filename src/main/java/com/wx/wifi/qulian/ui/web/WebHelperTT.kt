package com.wx.wifi.qulian.ui.web

import android.app.Activity
import android.content.Intent
import com.wx.wifi.qulian.net.RetrofitClient

object WebHelperTT {

    /**
     * Opens the server's page for this key (an agreement) in the app, under the given title.
     */
    fun showWeb(activity: Activity, key: String, title: String) {
        val intent = Intent(activity, WebActivity::class.java)
        // baseUrl() already ends in '/', so no slash goes before agreement/.
        intent.putExtra("url", RetrofitClient.baseUrl() + "agreement/" + key)
        intent.putExtra("title", title)
        activity.startActivity(intent)
    }
}
