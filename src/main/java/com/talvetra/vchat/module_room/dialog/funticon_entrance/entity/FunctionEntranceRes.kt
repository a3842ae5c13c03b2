/*
 * Response root; Gson fills functionList from JSON key "infos", each element one group.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FunctionEntranceRes(
    @SerializedName("infos")
    var functionList: MutableList<FunctionEntranceInfo>?
) : Serializable
