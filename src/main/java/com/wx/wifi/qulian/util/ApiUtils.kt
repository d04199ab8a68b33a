package com.wx.wifi.qulian.util

import com.wx.wifi.qulian.bean.base.ResultData
import java.io.IOException

/**
 * Runs a request and turns whatever it throws into a ResultData.Error.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        // Every exception, not only an IOException, comes back wrapped in an IOException with the
        // same message.
        ResultData.Error(IOException(e.message, e))
    }
}
