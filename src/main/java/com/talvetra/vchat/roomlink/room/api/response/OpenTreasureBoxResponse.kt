/*
 * Carries what opening a treasure box returns: its description, level, score limit, open state,
 * images, gifts and panel styling.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.TreasureBoxGift
import java.io.Serializable

/**
 * Gson reads the JSON keys openBoxPic and boxPic into boxOpenPic and boxPreviewPic; every other
 * key matches its property name.
 */
data class OpenTreasureBoxResponse(
    val boxDesc: String?,
    val boxLevel: String?,
    val boxLimitScore: String?,
    val boxState: Boolean,
    val boxEffect: String?,
    @SerializedName("openBoxPic")
    val boxOpenPic: String?,
    @SerializedName("boxPic")
    val boxPreviewPic: String?,
    val boxGifts: List<TreasureBoxGift>?,
    val panelBackGroundUrl: String?,
    val giftBackGroundUrl: String?,
    val buttonBackGroundUrl: String?,
    val bottomText: String?

):Serializable
