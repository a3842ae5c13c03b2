package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * describe: 道具列表类
 */

data class ZtGiftTab(@SerializedName("tab_id") var tabId: Int? = null,
                     @SerializedName("tab_name") var tabName: String? = null,
                     @SerializedName("tab_type") var tabType: String? = null,
                     @SerializedName("is_package") var packageStamp: String? = null,
                     @SerializedName("list")var tagGiftList: List<ZtGiftInfo>? = null,
                     @SerializedName("version")var giftTabVersion: Int? = null) : Serializable {
}
