/*
 * Provides a single entry point for auction room requests by forwarding each call to one shared
 * AuctionViewModelV2. That view model is built from the application context on the first call.
 * Every later call, from any method, reuses the same instance. Callbacks go through unchanged to
 * the view model. applyForMic is the only method that runs local checks before it sends a request.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationItem
import com.talvetra.vchat.module_room_template_common_api.response.OpenTreasureBoxResponse
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager

object AuctionApi {

    /**
     * Kotlin's default lazy mode synchronizes creation, so only one view model is ever built, even
     * with concurrent first calls.
     */
    private val serviceLazy = lazy {
        AuctionViewModelV2(DeviceInfo.getApplication())
    }

    private fun createApi(): AuctionViewModelV2 {
        return serviceLazy.value
    }

    /**
     * Sends the finish type for the given auction.
     */
    fun finishAuction(roomid: String, auctionId: String?, finishType:Int) {
        val viewModelV2 = createApi()
        viewModelV2.auctionV2FinishType(roomid, auctionId, finishType)
    }

    fun loadAuctionInfo(roomId: String?, auctionId: String?, block: () -> Unit) {
        val viewModelV2 = createApi()
        viewModelV2.getAuctionInfo(roomId, auctionId, block)
    }

    fun loadAuctionRelations(
        roomId: String?,
        auctionId: String?,
        block: (List<AuctionV2RelationItem>?) -> Unit
    ) {
        val viewModelV2 = createApi()
        viewModelV2.auctionRelationList(roomId, auctionId, block)
    }

    fun submitAuctionBid(roomId: String?, auctionId: String?, relationType: Int) {
        val viewModelV2 = createApi()
        viewModelV2.auctionRelationSetting(roomId, auctionId, relationType)
    }

    fun openTreasureBox(boxId: String?, block: (OpenTreasureBoxResponse?) -> Unit) {
        val viewModelV2 = createApi()
        viewModelV2.openTreasureBox(boxId, block)
    }

    fun loadCandidates(roomId: String?, block: (AuctionV2CandidateResponse?) -> Unit) {
        val viewModelV2 = createApi()
        viewModelV2.sellerCandidates(roomId, block)
    }

    /**
     * The callbacks default to no-ops, which is how applyForMic calls it.
     */
    fun applySellerMic(roomId: String?, success: () -> Unit = {}, error: () -> Unit = {}) {
        val viewModelV2 = createApi()
        viewModelV2.applySellerMic(roomId, success, error)
    }

    fun inviteSellerMic(roomId: String?, remoteId: String?) {
        val viewModelV2 = createApi()
        viewModelV2.inviteSellerMic(roomId, remoteId)
    }

    fun startAuction(roomid: String, auctionId: String?) {
        val viewModelV2 = createApi()
        viewModelV2.auctionV2Upgrade(roomid, auctionId)
    }

    fun confirmAuction(roomId: String?, auctionId: String?, relationData: String?, success: () -> Unit) {
        val viewModelV2 = createApi()
        viewModelV2.setAuctionRelationCustom(roomId, auctionId, relationData, success)
    }

    fun sellerLeave(roomId: String?, remoteId: String?) {
        val viewModelV2 = createApi()
        viewModelV2.sellerLeave(roomId, remoteId)
    }

    fun applyForMic(roomId: String?) {
        // A null room id returns silently, with no toast.
        val roomIdLocal = roomId ?: return
        // In a permanent room, applying is refused while nobody holds the first mic seat. This
        // check runs before the network check, so its toast wins.
        if (RoomStateManager.getInstance().isPermanentRoom() &&
            RoomMemberManager.getInstance()
                .firstMicMember == null
        ) {
            ToastUtil.show("当前无主持，不可申请上麦")
            return
        }

        // The request is sent only when the network is reported as available. Otherwise the user
        // is asked to check their network.
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
        } else {
            applySellerMic(roomIdLocal)
        }
    }

}
