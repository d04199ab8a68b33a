/*
 * Result of an operation: Success carries the data, Error carries the exception.
 */
package com.wx.wifi.qulian.bean.base

sealed class ResultData<out T : Any> {

    data class Success<out T : Any>(val data: T) : ResultData<T>()

    data class Error(val exception: Exception) : ResultData<Nothing>()
}
