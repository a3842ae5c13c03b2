/*
 * Holds a gift card message and builds a rounded background drawable from its optional
 * server-supplied colour string.
 */
package com.talvetra.vchat.module_im.entity

import android.graphics.drawable.GradientDrawable

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

data class VchatGiftCardMessage(
        val gift:RoomMessage.Gift,
        val desc:String,
        val present:String,
        val bottom:String,
        @SerializedName("goto")
        val gotoAction:String,
        @SerializedName("session_text")
        val sessionText:String,
        val backgroundColour:String?,
        val text:List<RichTextMessage>?
){
    /**
     * Uses a top-left to bottom-right orientation, which makes no visible difference because both
     * colour stops are equal.
     */
    fun getServerColorDrawable(cornerSize:Int):GradientDrawable{
        return getServerColorDrawable(cornerSize, GradientDrawable.Orientation.TL_BR)
    }
    fun getServerColorDrawable(cornerSize:Int,orientation: GradientDrawable.Orientation):GradientDrawable{
        val serverColor = TextFormatUtils.parseColor(backgroundColour)
        // Passing the same colour as both stops gives a uniform fill, not a visible gradient.
        val gradientDrawable = GradientDrawable(orientation, intArrayOf(serverColor, serverColor))
        // cornerSize is in dp and is converted to pixels for the current screen density.
        gradientDrawable.cornerRadius = DensityUtil.dpToPx(cornerSize).toFloat()
        return gradientDrawable
    }
}
