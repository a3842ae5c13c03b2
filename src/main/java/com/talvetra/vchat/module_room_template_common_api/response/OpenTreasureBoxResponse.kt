/*
 * Describes a treasure box for display: its level, score limit, state, effect, pictures, gifts and
 * panel, gift and button backgrounds.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.TreasureBoxGift
import java.io.Serializable

/**
 * Gson reads the JSON keys openBoxPic and boxPic into boxOpenPic and boxPreviewPic; every field
 * except boxState may be null.
 */
data class OpenTreasureBoxResponse(
    val boxDesc: String?,
    val boxLevel: String?,
    val boxLimitScore: String?,
    val boxState: Boolean,
    val boxEffect: String?,
    @SerializedName("openBoxPic") val boxOpenPic: String?,
    @SerializedName("boxPic") val boxPreviewPic: String?,
    val boxGifts: List<TreasureBoxGift>?,
    val panelBackGroundUrl: String?,
    val giftBackGroundUrl: String?,
    val buttonBackGroundUrl: String?,
    val bottomText: String?

): Serializable
