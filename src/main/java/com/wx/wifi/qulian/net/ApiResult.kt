package com.wx.wifi.qulian.net

/** The server's answer: code 200 on success, a message otherwise. */
class ApiResult<out T>(val code: Int, val message: String?, val data: T)
