/*
 * Describes one gift panel tab for Gson and Java serialization: the JSON keys name and category
 * fill typeName and typeCategory, and gifts holds the tab's GiftPanelCustom entries.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import java.io.Serializable

data class GiftType(
    var giftTabSelectedByServerFlag: Boolean = false,
    var tabId: Int? = null,
    @SerializedName("name")
    var typeName: String? = null,
    var tabType: String? = null,
    @SerializedName("category")
    var typeCategory: String? = null,

    var batchSend: Boolean = false,
    var continuationSend: Boolean = false,

    var isPackage: String = "0",
    var type: String? = null,
    var gifts: List<GiftPanelCustom>? = null
) : Serializable {

}
