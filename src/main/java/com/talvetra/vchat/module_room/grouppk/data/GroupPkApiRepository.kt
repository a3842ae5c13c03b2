/*
 * Wraps each cross-room PK request to the group PK service in a suspend call: stage change, stage
 * lookup, team exchange, restart, end, time extension and team punishment. Every method passes its
 * nullable arguments unchanged to one GroupPkApi call. That call runs through
 * withContextSafeResult on Dispatchers.IO, and the method returns the resulting ResponseResult.
 * The only shared state is the lazily built service, and the calls need no set order.
 */
package com.talvetra.vchat.module_room.grouppk.data

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.grouppk.api.GroupPkApi
import com.talvetra.vchat.roomlink.room.entity.RoomPkDataItem
import kotlinx.coroutines.Dispatchers

class GroupPkApiRepository : MvvmKt() {

    /**
     * Built on the first call of any method rather than at construction, then reused by all of
     * them. Kotlin's default synchronized lazy mode means concurrent first calls still create it
     * only once.
     */
    private val api by lazy {
        ServiceLocator.instance.createDefaultService(GroupPkApi::class.java)
    }

    /**
     * pk阶段切换
     * pkId pk交战的ID
     * roomId pk发起房中的房间号
     */
    suspend fun changeStage(pkId: String?, roomId: String?): ResponseResult<VchatResponse<Any>> {
        // Switches to the IO dispatcher for the request, and the caller receives the VchatResponse
        // wrapped in a ResponseResult rather than directly.
        return withContextSafeResult(Dispatchers.IO) {
            api.changePkStage(pkId, roomId)
        }
    }

    /**
     * 获取跨房PK 阶段信息
     * roomId pk发起房中的房间号
     */
    suspend fun getPkStageInfo(roomId: String?): ResponseResult<VchatResponse<RoomPkDataItem>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getPkStageInfo(roomId)
        }
    }


    /**
     * 交换pk位置
     * pkId pk交战的ID
     * roomId pk发起房中的房间号
     * teamId  团队ID
     * micNumber pk发起房中用户麦位号
     * remoteId pk双方房间的id
     */
    suspend fun exchangeTeam(pkId: String?, roomId: String?, teamId: Int?, micNumber: Int?, remoteId: String?)
            : ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            // Arguments go through in the API's order, and none of the nulls is checked here.
            api.exchangePkTeam(pkId, roomId, teamId, micNumber, remoteId)
        }
    }

    /**
     * 重新开始pk
     * pkId pk交战的ID
     * roomId pk发起房中的房间号
     */
    suspend fun restart(pkId: String?, roomId: String?): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.restartPk(pkId, roomId)
        }
    }

    /**
     * 结束跨房PK
     * pkId pk交战的ID
     * roomId pk发起房中的房间号
     */
    suspend fun over(pkId: String?, roomId: String?): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.endPk(pkId, roomId)
        }
    }


    /**
     * 跨房PK 阶段加时
     * pkId pk交战的ID
     * roomId pk发起房中的房间号
     */
    suspend fun stagePlusTime(pkId: String?, roomId: String?): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.extendPkTime(pkId, roomId)
        }
    }

    /**
     * 跨房PK 惩罚队伍
     * pkId pk交战的ID
     * roomId pk发起房中的房间号
     * teamId  团队ID
     */
    suspend fun punishTeam(pkId: String?, roomId: String?, teamId: Int?): ResponseResult<VchatResponse<Any>> {
        // teamId names the team that gets the punishment.
        return withContextSafeResult(Dispatchers.IO) {
            api.setPkPunish(pkId, roomId, teamId)
        }
    }


}
