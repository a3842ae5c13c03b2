package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 长按礼物弹框文本信息
 */
data class ZtGiftLongTouchTextInfo(@SerializedName("title") var longTouchTitle: String? = null,
                                   @SerializedName("content")var longTouchContent: String? = null): Serializable{
}
