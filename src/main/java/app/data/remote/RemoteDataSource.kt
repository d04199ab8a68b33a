/*
 * Sends user feedback and checks for app updates over the network. Each public method runs its
 * matching request helper inside safeApiCall. The helper gets the service from a new
 * RetrofitClient(1) and checks the response code: 200 gives Success with the response data, and
 * any other code gives Error holding an IOException with the server message.
 */
package app.data.remote

import com.wx.wifi.qulian.bean.QlFeedbackBean
import com.wx.wifi.qulian.bean.QlUpdateBean
import com.wx.wifi.qulian.bean.QlUpdateRequest
import com.wx.wifi.qulian.bean.base.ResultData
import com.wx.wifi.qulian.net.RetrofitClient
import com.wx.wifi.qulian.util.safeApiCall
import java.io.IOException

class RemoteDataSource {
    suspend fun feedback(bean: QlFeedbackBean): ResultData<String> {
        return safeApiCall { requestFeedback(bean)  }
    }

    suspend fun requestFeedback(bean: QlFeedbackBean):ResultData<String>{
        val result= RetrofitClient(1).getService().getFeedResult(bean)
        // Only code 200 counts as success, so a response with code 404 becomes an Error.
        return if (result.code== 200){
            ResultData.Success(result.data)
        }else{
            ResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun getUpdateStatu(request: QlUpdateRequest): ResultData<QlUpdateBean> {
        return safeApiCall { updateStatu(request) }
    }

    suspend fun updateStatu(request: QlUpdateRequest):ResultData<QlUpdateBean>{
        val result = RetrofitClient(1).getService().getUpdate(request)
        // Same rule as requestFeedback: only code 200 yields Success with the update data.
        return if (result.code == 200){
            ResultData.Success(result.data)
        }else{
            ResultData.Error(IOException("Failed to " + result.message))
        }
    }
}
