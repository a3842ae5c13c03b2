package com.talvetra.vchat.module_room.accompany.response

import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import java.io.Serializable

/**
 * 陪玩版房间返回实体
 */
data class AccompanyRoomResopnse(var remain: Int, var lists: ArrayList<RoomResourceBean>?,var topRankList: ArrayList<TopRankItem>?) : Serializable
