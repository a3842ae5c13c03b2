/*
 * Feeds a banner whose pages are each a list of avatar strings. Each page gets a holder inflated
 * from the avatar item layout, and binding hands that page's list to the holder.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat_banner.adapter.BannerAdapter

class AvatarsBannerAdapter(datas: List<List<String>>) :
    BannerAdapter<List<String>, RoomAvatarsViewHolder>(datas) {

    /**
     * 参数说明：
     * @param holder 类型为：RoomAvatarsViewHolder
     * @param data 类型为：List<String>
     * @param position 当前item的position
     * @param bannerSize item总数
     */
    override fun bindItemViewHolder(
        holder: RoomAvatarsViewHolder?,
        data: List<String>?,
        position: Int,
        bannerSize: Int
    ) {
        // A null or empty page, or a missing holder, returns before binding, so the view keeps
        // whatever it showed before.
        if (data.isNullOrEmpty() || holder == null) {
            return
        }
        holder.bindAvatars(data)
    }

    //创建holder
    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RoomAvatarsViewHolder {
        //这里对应是自定布局，设置为自定义的布局
        return RoomAvatarsViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_avatars_view,
                parent,
                false
            )
        )
    }
}
