/*
 * Declares the server calls as suspend POST requests. Each sends its bean as the request body and
 * gets the server's answer back wrapped in ApiResult.
 */
package com.wx.wifi.qulian.net

import com.wx.wifi.qulian.bean.QlFeedbackBean
import com.wx.wifi.qulian.bean.QlUpdateBean
import com.wx.wifi.qulian.bean.QlUpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("config/get")
    suspend fun getUpdate(@Body request: QlUpdateRequest): ApiResult<QlUpdateBean>

    @POST("feedback/add")
    suspend fun getFeedResult(@Body bean: QlFeedbackBean): ApiResult<String>
}
