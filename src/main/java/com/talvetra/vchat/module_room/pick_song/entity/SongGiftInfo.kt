/*
 * Serializable gift description in which every field is nullable; Gson fills giftCategory from the
 * JSON key categoryId instead of the property name.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class SongGiftInfo(
    var bid: Int?,
    var giftIcon: String?,
    var giftId: Int?,
    var giftName: String?,
    var giftPrice: Int?, //礼物价格
    @SerializedName("categoryId")
    var giftCategory: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
