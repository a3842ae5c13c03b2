package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @ClassName: RoomBulletinInfo
 * @Description: 房间公告
 */
data class RoomBulletinInfo(
    var text: String?,
    val title: String?,
    @SerializedName("last_editor_times") var lastEditorTimes: Int,//公告发布者距离下次编辑公告时间（秒）
    @SerializedName("all_editor_times") var allEditorTimes: Int//公告距离下次发布需要等待时间（秒）
) : Serializable
