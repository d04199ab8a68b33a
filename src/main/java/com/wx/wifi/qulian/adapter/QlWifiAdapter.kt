/*
 * Binds one scanned network per row of item_wifi and shows its name. Tapping a row opens
 * WifiDetailActivity with that network and the host fragment. A connected network gets highlighted
 * text, a connected label and a fixed icon. Any other network gets grey text and a signal icon
 * chosen by its level and loaded through Glide.
 */
package com.wx.wifi.qulian.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.wifi.qulian.R
import com.wx.wifi.qulian.ui.main.WifiDetailActivity
import com.wx.wifi.qulian.ui.main.WifiFragment
import com.wx.wifi.qulian.wificore.WifiInfo

class QlWifiAdapter(val activity: Activity, val wifiFragment: WifiFragment) :
    BaseQuickAdapter<WifiInfo, BaseViewHolder>(R.layout.item_wifi, null) {
    interface OnItemClick{
        fun onClick()
    }
    lateinit var itemclick: OnItemClick
    override fun convert(holder: BaseViewHolder, item: WifiInfo) {
        holder.setText(R.id.txt_name_wifi,item.ssid)
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            WifiDetailActivity.actionStart(activity,item,wifiFragment)
        }
        // The connected label is visible only when isConnected is true.
        holder.setGone(R.id.txt_item_wifi,!item.isConnected)
        if (item.isConnected)
        {
            // This icon is set directly, whatever the signal level is.
            holder.setImageResource(R.id.icon_item_wifi, R.mipmap.ic_signal_0)
            holder.setTextColor(R.id.txt_name_wifi,context.getColor(R.color.purple_500))
        }else{
            holder.setTextColor(R.id.txt_name_wifi,context.getColor(R.color.textGray))
            // Levels other than 1 to 4 load nothing, so the ImageView keeps whatever an earlier
            // bind put there.
            when(item.signalLevel)
            {
                1->{
                    Glide.with(context).load(R.mipmap.ic_signal_1).into(holder.getView<ImageView>(R.id.icon_item_wifi))
                }
                2->{
                    Glide.with(context)
                        .load(R.mipmap.ic_signal_2).into(holder.getView<ImageView>(R.id.icon_item_wifi))
                }
                3->{
                    Glide.with(context).load(R.mipmap.ic_signal_3).into(holder.getView<ImageView>(R.id.icon_item_wifi))
                }
                4->{
                    Glide.with(context)
                        .load(R.mipmap.ic_signal_4)
                        .into(holder.getView<ImageView>(R.id.icon_item_wifi))
                }
            }
        }

    }
}
