/*
 * Holds invite details for a room or user, with every field nullable and mutable. It also builds a
 * rounded gradient background for the user label from its colours.
 */
package com.talvetra.vchat.module_room.entity

import android.graphics.drawable.GradientDrawable
import androidx.core.util.Pair
import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils

/**
 * 邀请信息
 */
data class RoomInviteInfo(
    var avatar: String?,
    var custom: String?,
    var goto: String?,
    var member_avatars: List<String>?,
    var member_num:Int?,
    var type: Int?,
    var name: String?,
    var sex: String?,
    var room_topic: String?,
    var roomid: String?,
    var sub_description: String?,
    var user_label: String?,
    var title: String?,
    var user_label_colours: List<RoomBackgroundColorBean>?,
    var userid: String?
){

    fun getFriendRoomTag(dp: Int): GradientDrawable {
        var drawable : GradientDrawable? = null
        // At least two colour entries are needed, and only the first two become gradient stops.
        if (!user_label_colours.isNullOrEmpty() && user_label_colours!!.size > 1) {
            drawable = TextFormatUtils.createGradientDrawable(
                Pair(user_label_colours!![0].point, user_label_colours!![0].value),
                Pair(user_label_colours!![1].point, user_label_colours!![1].value)
            )
        }
        // This path runs when fewer than two colours exist or no drawable was built. It falls back
        // to a fixed top-left to bottom-right gradient.
        if (drawable == null) {
            drawable = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    TextFormatUtils.parseColor("243,244,245"),
                    TextFormatUtils.parseColor("127,219,254")
                )
            )
        }
        // Both branches get the same rounding, using dp converted to pixels.
        drawable.cornerRadius = DensityUtil.dpToPx(dp).toFloat()
        return drawable!!
    }

}
