/*
 * One function entry; icon, name and goTo map to renamed properties, the rest by their own names.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class FunctionItem(
    var type: String? = "",
    @SerializedName("icon")
    var functionIcon: String? = "",
    @SerializedName("name")
    var functionName: String? = "",
    @SerializedName("goTo")
    var functionGoto: String? = "",
    var id: Int? = 0,

    var localInfo: Boolean? = false,
    var localInfoIconRes: Int? = 0,
    var selected: Int? = 0,
    var isCancel: Int? = 0,

): Serializable
