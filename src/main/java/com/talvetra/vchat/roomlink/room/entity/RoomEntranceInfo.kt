package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * @ClassName: RoomEntranceInfo
 * @Description: 房间入口对象
 */
data class RoomEntranceInfo(
    val hzGive: RoomSendHzGiftData?,//火种抽奖
    /*1：碎片区（火箭）  2: 攻城狮区  3： 贵族区  4： 星光区(星推/坐骑)*/
    val rocket: RoomRocketBoxBean?,//火箭
    val starParty: StarParty?,//星推
    val miracle: MiracleEntity?,//奇迹礼物
    val type: Int
) : Serializable
