/*
 * Loads recommended game rooms by forwarding page, page size, sex and tab id to the game room API,
 * without changing the result.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.service.GameRoomApi
import com.talvetra.vchat.module_room.home.entity.GameRoomRecommendResponse

/**
 * 游戏房间数据请求
 */
class GameRoomRepository : MvvmKt() {
    /**
     * Created on first use. Kotlin's default lazy initialiser is synchronized, so concurrent first
     * calls share one instance.
     */
    private val api by lazy { ServiceLocator.instance.createDefaultService(GameRoomApi::class.java) }

    suspend fun fetchGameRoomRecommend(page: Int, pageSize: Int, sex: String, tabId: String): VchatResponse<GameRoomRecommendResponse> {
        return api.getGameList(page, pageSize, sex, tabId)
    }
}
