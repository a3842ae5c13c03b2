/*
 * Holds fields read through Gson, with JSON key goto mapped to gotoAction, and builds a rounded
 * gradient from the first two backColor entries or a fixed fallback.
 */
package com.talvetra.vchat.bb.common.entity

import android.graphics.drawable.GradientDrawable

import androidx.core.util.Pair

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils

import java.io.Serializable

data class RoomShareBean(
    var backColor: List<CommonPointBean>?,
    var avatar: String?,
    var title: String?,
    var content: String?,
    var medalId: String?,
    var medalCount: String?,
    var roomId: String?,
    @SerializedName("goto") var gotoAction: String?,
    var cardType: String?) : Serializable {

    /**
     * radiusDp is converted through DensityUtil.dpToPx and set as the corner radius on whichever
     * gradient gets chosen.
     */
    fun getFriendRoomTag(radiusDp: Int): GradientDrawable {
        var gradientDrawable: GradientDrawable? = null
        backColor?.let {
            // A null list, or one with fewer than two entries, leaves the drawable null; extra
            // entries are ignored.
            if (it.size > 1) {
                val startColor = Pair(it[0].point, it[0].value)
                val endColor = Pair(it[1].point, it[1].value)
                gradientDrawable = TextFormatUtils.createGradientDrawable(startColor, endColor)
            }
        }
        // Fall back to a default gradient when fewer than two colors are given
        if (gradientDrawable == null) {
            val colors = intArrayOf(
                TextFormatUtils.parseColor("185,245,255"),
                TextFormatUtils.parseColor("234,254,255"))
            gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, colors)
        }
        (gradientDrawable as GradientDrawable).cornerRadius = DensityUtil.dpToPx(radiusDp).toFloat()
        return gradientDrawable
    }
}
