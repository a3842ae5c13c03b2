package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 房间表情
 */
data class RoomEmotionResponse(
    /**
     *表情列表
     */
    @SerializedName("emotions") val lists: List<RoomEmotionInfo>?
) : Serializable
