/*
 * Gson-mapped, serializable data for head and foot operations, an item colour and a goto target.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZtOperations(
    @SerializedName("operation_head")
    var operationHead: OperationInfo? = null,
    @SerializedName("operation_foot")
    var operationFoot: OperationInfo? = null,
    @SerializedName("item_color")
    var itemColor: String? = null,
    @SerializedName("operation")
    var operationGotoInfo: OperationGotoInfo? = null,
) : Serializable
