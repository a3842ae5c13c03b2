/*
 * Wraps a remote service built from the BackyardApi2 interface in suspend functions. Each function
 * passes its room id, target id and any count or reason unchanged to one service call and returns
 * that call's VchatResponse as is. The public names differ from the service methods they call, so
 * the delegated line shows which endpoint runs.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationListResponse
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2

class AuctionBackyardApi : MvvmKt() {
    /**
     * ServiceLocator builds this on first access. Kotlin's default lazy is synchronized, so each
     * instance shares one service object across coroutines.
     */
    private val service: BackyardApi2 by lazy { ServiceLocator.instance.createDefaultService(BackyardApi2::class.java) }

    /**
     * Null ids go straight to the service without checks.
     */
    suspend fun submitAuction(roomId: String?, targetId: String?): VchatResponse<Any> =
        service.leaveSeller(roomId, targetId)

    suspend fun fetchRelationList(roomId: String?, targetId: String?): VchatResponse<AuctionV2RelationListResponse> =
        service.getRelationList(roomId, targetId)

    suspend fun fetchAuctionItem(roomId: String?, targetId: String?): VchatResponse<AuctionItemEntityV2> =
        service.getBackyardInfo(roomId, targetId)

    suspend fun cancelAuction(roomId: String?, targetId: String?): VchatResponse<Any> =
        service.finishBackyard(roomId, targetId)

    suspend fun confirmAuction(roomId: String?, targetId: String?): VchatResponse<Any> =
        service.upgradeRelation(roomId, targetId)

    /**
     * The count reaches setRelation as given; zero or negative values are not rejected here.
     */
    suspend fun confirmAuctionWithCount(roomId: String?, targetId: String?, count: Int): VchatResponse<Any> =
        service.setRelation(roomId, targetId, count)

    suspend fun loadAuctionDetail(roomId: String?): VchatResponse<Any> =
        service.applySeller(roomId)

    suspend fun withdrawAuction(roomId: String?, targetId: String?): VchatResponse<Any> =
        service.inviteSeller(roomId, targetId)

    /**
     * This call takes only the room id.
     */
    suspend fun fetchCandidates(roomId: String?): VchatResponse<AuctionV2CandidateResponse> =
        service.getSellerCandidates(roomId)

    suspend fun updateAuction(roomId: String?, targetId: String?): VchatResponse<Any> =
        service.delayUpgrading(roomId, targetId)

    suspend fun updateAuctionWithCount(roomId: String?, targetId: String?, count: Int): VchatResponse<Any> =
        service.finishAuctionV2(roomId, targetId, count)

    /**
     * A null reason is forwarded unchanged to customRelation.
     */
    suspend fun updateAuctionWithReason(roomId: String?, targetId: String?, reason: String?): VchatResponse<Any> =
        service.customRelation(roomId, targetId, reason)
}
