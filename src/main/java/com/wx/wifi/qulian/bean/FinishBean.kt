package com.wx.wifi.qulian.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the finish page: its layout type and the tool it recommends. */
class FinishBean(override val itemType: Int) : MultiItemEntity {
    /**
     * itemType picks the row's layout in the multi-type adapter.
     */
    var itemId: Int = 0
}
