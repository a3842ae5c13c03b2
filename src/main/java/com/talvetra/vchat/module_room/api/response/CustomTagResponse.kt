/*
 * Serializable response model that Gson fills from JSON, using SerializedName to map the
 * snake_case keys such as custom_status, custom_lists and edit_enable; every list is nullable, so
 * a missing array arrives as null.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * customStatus, customLists, customUsers and editEnable are vars, so they can be reassigned after
 * construction.
 */
data class CustomTagResponse(
    val tips:String?,
    @SerializedName("custom_status")
    var customStatus:Int,
    val tags: List<CustomTag>?,
    val conditions: List<CustomTagCondition>?,
    val rules: List<CustomTagRule>?,
    @SerializedName("custom_lists")
    var customLists: List<CustomTagInfo>?,
    @SerializedName("custom_users")
    var customUsers: List<CustomTagUser>?,
    @SerializedName("sub_title")
    val subTitle: List<SubTitle>?,
    val title:String?,
    @SerializedName("edit_enable")
    var editEnable:Int):Serializable
