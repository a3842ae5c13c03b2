/*
 * Holds operation data parsed by Gson: head and foot OperationInfo, an item color string and a
 * goto target, each null when its JSON key is absent.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZtOperations(
        @SerializedName(value = "operation_head") var operationHead:OperationInfo?=null,
        @SerializedName(value = "operation_foot") var operationFoot:OperationInfo?=null,
        @SerializedName(value = "item_color") var itemColor:String?=null,
        @SerializedName(value = "operation") var operationGotoInfo:OperationGotoInfo?=null
):Serializable{
}
