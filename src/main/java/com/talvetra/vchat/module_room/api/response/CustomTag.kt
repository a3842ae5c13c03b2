/*
 * Describes a Serializable custom tag with its owner and an optional list of colours.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads tagid, mic_free_disable and edit_enable through SerializedName, while the other
 * fields use their own names; micFreeDisable and editEnable are Int flags, not Boolean.
 */
data class CustomTag (
    //标签id
    @SerializedName("tagid")
    val tagId : String?,
    @SerializedName("mic_free_disable")
    val micFreeDisable : Int,
    //标签名
    val name : String?,
    //当前等级
    val stage : Int,
    // 语音模式
    val mode : String?,
    val owner: CustomTagsOwner,
    val colours: MutableList<CustomTagColour>?,
    // 是否允许编辑
    @SerializedName("edit_enable")
    val editEnable: Int

):Serializable
