package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * 匹配游戏响应实体
 */
data class MatchGameResponse(val roomId: String?,
                             val superRoomOwner: Boolean?,
                             val joinGoto: String?) : Serializable
