/*
 * checkUpdate runs the update request in the view model's scope, so it is cancelled when the view
 * model is cleared. A success publishes the bean on versionData for the screen to observe; an
 * error only shows a toast and leaves versionData unchanged.
 */
package com.wx.wifi.qulian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.remote.RemoteDataSource
import com.wx.wifi.qulian.bean.QlUpdateBean
import com.wx.wifi.qulian.bean.QlUpdateRequest
import com.wx.wifi.qulian.bean.base.ResultData
import com.wx.wifi.qulian.util.ToastUtils
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    val versionData = MutableLiveData<QlUpdateBean>()

    fun checkUpdate(request: QlUpdateRequest) {
        viewModelScope.launch {
            when (val result = RemoteDataSource().getUpdateStatu(request)) {
                is ResultData.Success -> versionData.value = result.data
                is ResultData.Error -> ToastUtils.showShort("检查更新失败")
            }
        }
    }
}
