/*
 * Serializable tag record; Gson reads the JSON key tagid into tagId, and only name can be
 * reassigned after construction.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomTagInfo(
    @SerializedName("tagid")
    val tagId:String?,
    var name:String?,
    val type:String?,
    val colours: List<CustomTagColour>?,
    val mode:String?,
    val stage:Int):Serializable
