/*
 * Holds one gift tab parsed by Gson from the JSON keys in each @SerializedName; a key missing from
 * the JSON leaves its field null.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a tab also needs each ZtGiftInfo in the list to be Serializable.
 */
data class ZtGiftTab(
        @SerializedName(value = "tab_id") var tabId:Int?=null,
        @SerializedName(value = "tab_name") var tabName:String?=null,
        @SerializedName(value = "tab_type") var tabType:String?=null,
        @SerializedName(value = "is_package") var packageStamp:String?=null,
        @SerializedName(value = "list") var tagGiftList:List<ZtGiftInfo>?=null,
        @SerializedName(value = "version") var giftTabVersion:Int?=null
):Serializable{
}
