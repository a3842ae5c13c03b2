/*
 * Wraps the auction endpoints as suspend functions for callers running in coroutines, each passing
 * its arguments unchanged to one shared AuctionApi2 instance and returning that call's result as
 * is.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.factory.ServiceLocator

/** Forwards each auction request to the lazily created [AuctionApi2] service. */
class AuctionApi3:MvvmKt(){
    /**
     * Built through ServiceLocator on the first call of any method, then reused by every later
     * call on this object; Kotlin's default lazy is synchronized, so concurrent first calls get
     * one instance.
     */
    private val service by lazy {
        ServiceLocator.instance.createDefaultService(
            AuctionApi2::class.java
        )
    }



    /**
     * Null ids are forwarded without checks.
     */
    suspend fun leaveSeller(roomId: String?,remoteId: String?) = service.leaveSeller(roomId,remoteId)
    suspend fun openSecretBox(boxLevel: String?)=service.openSecretBox(boxLevel)

    suspend fun getRelationList(roomId: String?,auctionId: String?)
           = service.getRelationList(roomId,auctionId)


    suspend fun getAuctionInfo(roomId: String?, auctionId: String?)
            = service.getAuctionInfo(roomId, auctionId)

    /**
     * finishType goes through as a raw Int.
     */
    suspend fun finishAuction(roomId: String?, auctionId: String?, finishType: Int)
            = service.finishAuction(roomId, auctionId, finishType)

    suspend fun upgradeRelation(roomId: String?, auctionId: String?)
            = service.upgradeRelation(roomId, auctionId)

    suspend fun setRelation(roomId: String?, auctionId: String?, relationId: Int)
            = service.setRelation(roomId, auctionId, relationId)

    suspend fun customRelation(roomId: String?, auctionId: String?, relationName: String?)
            = service.customRelation(roomId, auctionId,relationName)

    suspend fun applySeller(roomId: String?)
            = service.applySeller(roomId)

    suspend fun inviteSeller(roomId: String?,remoteId: String?)
            = service.inviteSeller(roomId,remoteId)

    /**
     * The name differs from the service method it calls, getSellerCandidates.
     */
    suspend fun  getCandidates(roomId: String?)
            = service.getSellerCandidates(roomId)

}
