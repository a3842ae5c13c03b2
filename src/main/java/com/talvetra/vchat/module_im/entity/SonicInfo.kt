/*
 * Describes an audio item; Gson maps the keys sonicid, createtime, play_count and like_count, and
 * all other fields use their own names.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only avatar, name and userid are var, so they can be set after parsing.
 */
data class SonicInfo(
    @SerializedName("sonicid")
    val sonicId: String?, //音频ID
    val guid: String?,
    val duration: Int, //音频时长

    @SerializedName("createtime")
    val createTime: Long, //创建时间
    val background: String?,
    @SerializedName("play_count")
    val playCount: Int, //音频播放量
    @SerializedName("like_count")
    val likeCount: Int,

    var avatar:String?,
    var name:String?,
    var userid:String?
) : Serializable {
}
