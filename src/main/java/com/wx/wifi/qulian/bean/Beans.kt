package com.wx.wifi.qulian.bean

/** Asks the server for a config value (the update check asks for "version_message_info"). */
class QlUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    /**
     * Holds the key of the value asked for.
     */
    var configKey: String? = null
}

/** A config value as the server keeps it: status 1 when it is in force. */
class QlUpdateBean {
    var configKey: String? = null
    var configValue: String? = null
    /**
     * Status 1 marks the value as in force.
     */
    var status: Int = 0
}

/** The update config value, a JSON text inside QlUpdateBean.configValue. */
class QlUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    /**
     * Null counts as optional: QlUpdateDialog only enforces true.
     */
    var mustUpdate: Boolean? = null
}

class QlFeedbackBean {
    var appSource: String? = null
    var channelName: String? = null
    var content: String? = null
    var contact: String? = null
}
