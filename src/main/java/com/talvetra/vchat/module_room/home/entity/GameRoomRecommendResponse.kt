package com.talvetra.vchat.module_room.home.entity

import java.io.Serializable

/**
 * @param items 推荐游戏列表
 * @param gameNames 游戏玩法TAB标题
 * @param rankEntrance 排行榜入口实体类
 */
data class GameRoomRecommendResponse(
    val hasMore: Boolean?,
    val items: List<RoomRecommendGameItem>?,
    val gameNames: List<RoomRecommendGameTabItem>?,
    val rankEntrance: RoomRecommendRankEntrance?,
    val barList: List<RoomBarEntrance>?
) : Serializable
