/*
 * Gives view models a suspend call for the intimacy gift invite query. The API service is built
 * lazily through ServiceLocator, and queryRelationGraphSendInfo passes its five arguments
 * unchanged to the service, running the call on Dispatchers.IO inside withContextSafeResult.
 */
package com.talvetra.vchat.module_room.intimacy.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.IntimacyGiftInviteResponse
import com.talvetra.vchat.module_room.entity.IntimacyGiftInviteApiService
import kotlinx.coroutines.Dispatchers

class IntimacyGiftInviteRepository : MvvmKt() {
    /**
     * Built once per repository instance, on the first query.
     */
    private val apiService: IntimacyGiftInviteApiService by lazy {
        ServiceLocator.instance.createDefaultService(IntimacyGiftInviteApiService::class.java)
    }

    /**
     * The response comes back wrapped in a ResponseResult built by withContextSafeResult.
     */
    suspend fun queryRelationGraphSendInfo(
        userId: String?,
        remoteId: String?,
        giftId: String?,
        notNeed: Int,
        source: String?,
    ): ResponseResult<VchatResponse<IntimacyGiftInviteResponse>> =
        withContextSafeResult(Dispatchers.IO) {
            apiService.queryRelationGraphSendInfo(
                userId,
                remoteId,
                giftId,
                notNeed,
                source,
            )
        }
}
