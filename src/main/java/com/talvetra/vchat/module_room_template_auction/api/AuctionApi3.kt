package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.factory.ServiceLocator

/** Forwards each auction request to the lazily created [AuctionApi2] service. */
class AuctionApi3:MvvmKt(){
    /**
     * The service is built on first use and that one instance is reused for every later call, so
     * ServiceLocator.create runs at most once per AuctionApi3.
     */
    private val service by lazy {
        ServiceLocator.instance.createDefaultService(
            AuctionApi2::class.java
        )
    }



    /**
     * Public names here do not match the service methods they call; this one calls leaveSeller.
     * Check the target method, not this name, before changing arguments.
     */
    suspend fun postAuctionAction(roomId: String?,bid: String?) = service.leaveSeller(roomId,bid)
    suspend fun openTreasureBox(roomId: String?)=service.openSecretBox(roomId)

    suspend fun getRelationList(roomId: String?,scene: String?)
           = service.getRelationList(roomId,scene)


    suspend fun getAuctionItem(roomId: String?, relationId: String?)
            = service.getAuctionInfo(roomId, relationId)

    suspend fun updateAuctionItem(roomId: String?, relationId: String?, muteTime: Int)
            = service.finishAuction(roomId, relationId, muteTime)

    suspend fun confirmAuction(roomId: String?, relationId: String?)
            = service.upgradeRelation(roomId, relationId)

    suspend fun removeAuctionItem(roomId: String?, relationId: String?, unfamiliarTime: Int)
            = service.setRelation(roomId, relationId, unfamiliarTime)

    suspend fun sendAuctionMessage(roomId: String?, content: String?, excludeUntil: String?)
            = service.customRelation(roomId, content,excludeUntil)

    /**
     * Despite its name, this calls applySeller and sends only the room id.
     */
    suspend fun deleteAuctionItem(roomId: String?)
            = service.applySeller(roomId)

    suspend fun quitAuction(roomId: String?,oid: String?)
            = service.inviteSeller(roomId,oid)

    suspend fun  getCandidates(roomId: String?)
            = service.getSellerCandidates(roomId)

}
