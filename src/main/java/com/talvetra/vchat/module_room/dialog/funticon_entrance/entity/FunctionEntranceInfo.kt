/*
 * One named group of function entries; Gson fills functionList from the JSON key "list".
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FunctionEntranceInfo(
    var type: String?,
    var groupName: String?,
    @SerializedName("list")
    var functionList: MutableList<FunctionItem>?
) : Serializable
