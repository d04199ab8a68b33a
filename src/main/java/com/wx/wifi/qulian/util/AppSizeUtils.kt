package com.wx.wifi.qulian.util

object AppSizeUtils {

    /**
     * True when the server's version is newer than the installed one, comparing the dotted parts
     * as numbers: 1.0.10 is newer than 1.0.9, and 1.1 than 1.0.5.
     */
    fun isUpdata(nowVersion: String?, serverVersion: String): Boolean {
        // A null version or a non-numeric part reads as 0, so "1.x" compares as 1.0.
        val now = (nowVersion ?: "").split(".").map { it.trim().toIntOrNull() ?: 0 }
        val server = serverVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(now.size, server.size)) {
            // Missing parts read as 0, so 1.0 and 1.0.0 are equal and give false.
            val a = now.getOrElse(i) { 0 }
            val b = server.getOrElse(i) { 0 }
            if (a != b) return b > a
        }
        return false
    }
}
