/*
 * Thin suspend wrappers over AuctionBehaviorApi for the auction room. Each method forwards its
 * arguments unchanged to one endpoint and returns the raw VchatResponse. Two instances of the same
 * API come from different ServiceLocator factories: seven methods use the createNewHostService
 * one, three use the createDefaultService one. Only getPkInvite adds logic, picking a type string
 * from room state before its call.
 */
package com.talvetra.vchat.module_room.auction.api

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.roomlink.room.api.response.RoomPkInviteBean
import com.talvetra.vchat.roomlink.room.RoomStateManager

class AuctionRepository : MvvmKt() {

    /**
     * Lazy, so each service is built on first use only; this one backs getGiftPanel,
     * updateAuctionPrice and getAuctionRecords.
     */
    private val primaryService by lazy { ServiceLocator.instance.createDefaultService(AuctionBehaviorApi::class.java) }

    private val secondaryService by lazy { ServiceLocator.instance.createNewHostService(AuctionBehaviorApi::class.java) }


    suspend fun openAuction(roomId:String,true_user_id:String): VchatResponse<Any> {
        return secondaryService.sellerInvite(roomId,true_user_id)
    }

    suspend fun closeAuction(roomId:String,pkId:String): VchatResponse<Any> {
        return secondaryService.sellerLeave(roomId,pkId)
    }

    suspend fun placeBid(roomId: String, pkId: String, giftMap: String): VchatResponse<Any> {
        return secondaryService.buyerLeave(roomId, pkId, giftMap)
    }

    suspend fun fetchAuctionStatus(roomId: String): VchatResponse<Any> {
        return secondaryService.sellerApply(roomId)
    }

    suspend fun cancelAuction(roomId: String): VchatResponse<Any> {
        return secondaryService.hosterDown(roomId)
    }

    suspend fun getAuctionInfo(roomId: String): VchatResponse<Any> {
        return secondaryService.hosterUp(roomId)
    }

    suspend fun getGiftPanel(roomId: String): VchatResponse<Any> {
        return primaryService.startCountdown(roomId)
    }

    /**
     * expireAt goes to startDelayedCountdown as given, with no range check here.
     */
    suspend fun updateAuctionPrice(roomId: String, expireAt: Int): VchatResponse<Any> {
        return primaryService.startDelayedCountdown(roomId, expireAt)
    }

    suspend fun getAuctionRecords(roomId: String): VchatResponse<Any> {
        return primaryService.relationUpgrade(roomId)
    }

    suspend fun getPkInvite(roomId: String): VchatResponse<RoomPkInviteBean> {
        // Either accompany check being true sends "accompany", otherwise an empty string. The
        // state is read on every call, not cached.
        val auctionType = if(RoomStateManager.getInstance().isAccompanyPlay() || RoomStateManager.getInstance().isAccompanyAllPkLayout()){
            "accompany"
        }else{
            ""
        }
        return secondaryService.getRemainTime(roomId,auctionType)
    }


}
