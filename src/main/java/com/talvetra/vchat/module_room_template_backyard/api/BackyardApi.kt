/*
 * Singleton that forwards every call unchanged to one AuctionViewModelV3, built from
 * DeviceInfo.getApplication() on first use. Arguments and callbacks pass straight through, so when
 * a callback runs depends entirely on the service. Methods written as Unit.apply run the forward
 * and return Unit.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse

object BackyardApi {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
     * instance.
     */
    private val serviceLazy = lazy {
        AuctionViewModelV3(DeviceInfo.getApplication())
    }

    /**
     * Read through a getter, so the service is built on the first method call, not when the object
     * loads.
     */
    private val service get() = serviceLazy.value

    /**
     * Unit.apply runs the block and then returns Unit, the same as a block body.
     */
    fun notifyRoom(roomid: String, lastRound: String?, finishType: Int) = Unit.apply {
        service.auctionV2FinishType(roomid, lastRound, finishType)
    }

    fun requestWithTarget(roomid: String?, notifyEnd: String?, micTarget: String?, success: () -> Unit) = Unit.apply {
        service.setAuctionV3RelationCustom(roomid, notifyEnd, micTarget, success)
    }

    fun notifyRoomState(roomid: String, error: String?) {
        service.backyardFinishType(roomid, error)
    }

    fun notifyRoomWithCallback(roomid: String?, value: String?, block: () -> Unit) {
        service.getAuctionInfo(roomid, value, block)
    }

    fun fetchCandidates(roomId: String?, block: (AuctionV2CandidateResponse) -> Unit) = Unit.apply {
        service.sellerCandidates(roomId, block)
    }

    /**
     * Both callbacks are handed over as they are; this object never calls them itself.
     */
    fun requestWithCallbacks(
        roomId: String?,
        success: () -> Unit,
        error: () -> Unit
    ) = Unit.apply {
        service.applySellerMic(roomId, success, error)
    }

    fun removeRoom(roomId: String?, type: String?) {
        service.inviteSellerMic(roomId, type)
    }

    fun updateRoom(roomid: String, roomInfo: String?) {
        service.auctionV2Upgrade(roomid, roomInfo)
    }

    fun refreshRoom(roomId: String?, type: String?) {
        service.sellerLeave(roomId, type)
    }

    fun closeRoom(roomId: String?, type: String?) {
        service.addTimeDelay(roomId, type)
    }
}
