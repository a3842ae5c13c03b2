package com.talvetra.vchat.module_im.entity

/**
 * desc 房间结算会话变更
 */
data class RoomSettleSessionChangeInfo(
        val updatedMySettleRoomSessionList: MutableList<VchatSession>?,
        val addedMySettleRoomSessionList: MutableList<VchatSession>?,
        val deletedMySettleRoomSessionList: MutableList<VchatSession>?

)
