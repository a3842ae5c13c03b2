/*
 * Sends auction room requests through launchOnlyresult on an AuctionApi3 model, with the loading
 * indicator on for every call. Each public method wraps one model call, and the caller learns the
 * result in one of three ways: a callback with the response data, a plain success or failure
 * callback, or nothing. Where an error handler is given, it either passes null to the caller or
 * does nothing. The relation list alone changes the returned items before handing them on.
 */
package com.talvetra.vchat.module_room_template_auction.api

import android.app.Application
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationItem
import com.talvetra.vchat.module_room_template_common_api.response.OpenTreasureBoxResponse

class AuctionViewModelV2(application: Application) : BaseViewModel<AuctionApi3>(application) {
    override fun createModel(): AuctionApi3 = AuctionApi3()

    /**
     * The answer's auction is kept (AuctionDataManager) before the block runs. Errors are
     * swallowed, so the block never runs on failure.
     */
    fun getAuctionInfo(roomId: String?, auctionId: String?, block: () -> Unit) {
        launchOnlyresult(
            block = { model.getAuctionInfo(roomId, auctionId) },
            success = StoreAuctionItemThenRun(block),
            isShowLoading = true,
            error = {}
        )
    }

    /**
     * * @Description:申请上麦举牌拍卖
     */
    fun applySellerMic(roomId: String?, success: () -> Unit, error: () -> Unit) {
        // The response body is not passed on, so callers learn only whether the request succeeded
        // or failed.
        launchOnlyresult(
            block = { model.applySeller(roomId) },
            success = {
                success.invoke()
            },
            isShowLoading = true,
            error = {
                error.invoke()
            }
        )
    }

    /**
     * * @param roomId : 房间rid
     * * @param remoteId : 被邀请用户id
     */
    fun inviteSellerMic(roomId: String?, remoteId: String?) {
        // No error handler is passed, so whatever launchOnlyresult does without one applies, and
        // the caller is told nothing either way.
        launchOnlyresult(
            block = { model.inviteSeller(roomId, remoteId) },
            success = { },
            isShowLoading = true
        )
    }

    /**
     * @Description: 卖家离开
     * @param roomId 房间ID
     * @param remoteId 目标用户ID
     */
    fun sellerLeave(roomId: String?, remoteId: String?) {
        // Like inviteSellerMic, this only sends the request; neither outcome reaches the caller.
        launchOnlyresult(
            block = { model.leaveSeller(roomId, remoteId) },
            success = { },
            isShowLoading = true
        )
    }

    // 卖家上下麦列表
    fun sellerCandidates(roomId: String?, block: (AuctionV2CandidateResponse?) -> Unit) {
        // The caller gets null both on failure and when the response has no data, so the two cases
        // look the same to it.
        launchOnlyresult(
            block = { model.getCandidates(roomId) },
            success = {
                block.invoke(it.data)
            },
            isShowLoading = true,
            error = {
                block.invoke(null)
            }
        )
    }

    /**
     * * @Description:  基础拍品拍卖类型设置接口
     * * @param roomid : 房间id
     * * @param finishType : 拍卖完成方式
     */
    fun auctionV2FinishType(roomid: String, auctionId: String?, finishType: Int) {
        // finishType is sent unchanged; the empty success and error handlers mean the result is
        // not reported back.
        launchOnlyresult(
            block = {
                model.finishAuction(
                    roomid,
                    auctionId,
                    finishType
                )
            },
            success = { },
            isShowLoading = true,
            error = { }
        )
    }

    /**
     * * @Description: 升级拍品拍卖
     * * @param roomid : 房间id
     * * @param auctionId : 拍品id
     */
    fun auctionV2Upgrade(roomid: String, auctionId: String?) {
        // The result is not reported back; a caller that needs the new state must ask for it
        // again.
        launchOnlyresult(
            block = {
                model.upgradeRelation(
                    roomid,
                    auctionId
                )
            },
            success = { },
            isShowLoading = true,
            error = { }
        )
    }

    /**
     * * @Description: 获取拍品关联道具的列表
     * * @param roomId : 房间id
     * * @param auctionId : 拍品id
     */
    fun auctionRelationList(
        roomId: String?,
        auctionId: String?,
        block: (List<AuctionV2RelationItem>?) -> Unit
    ) {
        // A missing data or relations field gives the caller null, while a failed request never
        // calls the block at all.
        launchOnlyresult(
            block = { model.getRelationList(roomId, auctionId) },
            success = {
                block.invoke(it.data?.relations?.map {
                    // Each item gets its request key from name and value, so "level" and "3" give
                    // "level_3"; both fields must be non-null or !! throws. The items are changed
                    // in place and the same objects are returned.
                    it.relation_request_param = "${it.relation_name!!}_${it.relation_value!!}"
                    it
                })
            },
            isShowLoading = true,
            error = { }
        )
    }

    /**
     * * @Description: 拍品关联设置
     * * @param roomId : 房间id
     * * @param auctionId : 拍品id
     * * @param relationId : 关联项id
     */
    fun auctionRelationSetting(roomId: String?, auctionId: String?, relationId: Int) {
        // relationId is sent as given, and with no error handler the caller gets no word of
        // failure.
        launchOnlyresult(
            block = { model.setRelation(roomId, auctionId, relationId) },
            success = { },
            isShowLoading = true
        )
    }

    /**
     * * @Description:  自定义条件拍卖
     * * @param auctionId : 拍品id
     * * @param relationName : 自定义关联名称
     */
    fun setAuctionRelationCustom(
        roomId: String?,
        auctionId: String?,
        relationName: String?,
        success: () -> Unit
    ) {
        // Only success is reported back; on failure the empty handler means the callback never
        // runs.
        launchOnlyresult(
            block = { model.customRelation(roomId, auctionId, relationName) },
            success = { success.invoke() },
            isShowLoading = true,
            error = { }
        )
    }

    /**
     * * @Description: 开宝箱
     * * @param boxLevel : 宝箱等级
     */
    fun openTreasureBox(
        boxLevel: String?,
        block: (OpenTreasureBoxResponse?) -> Unit
    ) {
        // The caller gets null on failure or when the response has no data, the same way as
        // sellerCandidates.
        launchOnlyresult(
            block = { model.openSecretBox(boxLevel) },
            success = { block.invoke(it.data) },
            isShowLoading = true,
            error = { block.invoke(null) }
        )
    }
}
