package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 * 用户在房间中的信息
 * @param labels 房间小驴标签
 * */

data class UserInRoomInfoResponse(
    val labels: List<RoomFettleBean>?
) : Serializable
