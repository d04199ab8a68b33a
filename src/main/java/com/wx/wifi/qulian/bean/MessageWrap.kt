package com.wx.wifi.qulian.bean

/** An EventBus message between screens. */
class MessageWrap private constructor(val message: String) {

    companion object {
        @JvmStatic
        fun getInstance(message: String): MessageWrap = MessageWrap(message)
    }
}
