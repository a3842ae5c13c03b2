package com.talvetra.vchat.module_room.diamondgift.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 礼物面板通用数据实体
data class GiftPanelItem(
    val custom: List<GiftPanelCustom>?,
    @SerializedName("package")
    var packageGift: List<GiftPanelPackage>,
): Serializable
