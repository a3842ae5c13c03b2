/*
 * Wraps AuctionBackyardApi requests for a room auction screen in a view model. Every public method
 * hands a request lambda to launchOnlyresult, inherited from BaseViewModel, together with a
 * success handler, isShowLoading = true, and in most cases an error handler. createModel supplies
 * the AuctionBackyardApi instance that the lambdas call through model. Many handlers are empty, so
 * callers hear of results only in the methods that take callbacks.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import android.app.Application
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse

class AuctionViewModelV3(application: Application) : BaseViewModel<AuctionBackyardApi>(application) {

    override fun createModel(): AuctionBackyardApi {
        return AuctionBackyardApi()
    }

    /**
     * Sends confirmAuction for the room and auction, but both handlers are empty, so the caller
     * never learns the outcome.
     */
    fun auctionV2Upgrade(roomid: String, auctionId: String?) {
        launchOnlyresult(
            block = { model.confirmAuction(roomid, auctionId) },
            success = { },
            isShowLoading = true,
            error = {}
        )
    }

    /**
     * No error argument is passed, so failures go to whatever default launchOnlyresult has for
     * error.
     */
    fun sellerLeave(roomId: String?, remoteId: String?) {
        launchOnlyresult(
            { model.submitAuction(roomId, remoteId) },
            { },
            isShowLoading = true
        )
    }

    fun backyardFinishType(roomid: String, auctionId: String?) {
        launchOnlyresult(
            block = { model.cancelAuction(roomid, auctionId) },
            success = {
            },
            isShowLoading = true,
            error = {}
        )
    }

    /**
     * The caller's block is reached only through StoreAuctionItemThenRun on success, and the empty
     * error handler means block is not run when the fetch fails.
     */
    fun getAuctionInfo(
        roomId: String?, auctionId: String?, block: () -> Unit
    ) {
        launchOnlyresult(
            block = {
                model.fetchAuctionItem(
                    roomId, auctionId
                )
            },
            success = StoreAuctionItemThenRun(block),
            isShowLoading = true,
            error = {}
        )
    }

    /**
     * The callback always gets a non-null response, and a success whose data is null is handled
     * the same way as an error.
     */
    fun sellerCandidates(roomId: String?, block: (AuctionV2CandidateResponse) -> Unit) {
        launchOnlyresult(block = {
            model.fetchCandidates(
                roomId
            )
        }, success = {
            block(it.data ?: AuctionV2CandidateResponse(null))
        }, isShowLoading = true, error = {
            // 失败时回调一个空的候选列表
            block(AuctionV2CandidateResponse(null))
        })
    }

    /**
     * Relays the loadAuctionDetail outcome one-to-one to the caller's success or error callback.
     */
    fun applySellerMic(roomId: String?, success: () -> Unit, error: () -> Unit) {
        launchOnlyresult(block = {
            model.loadAuctionDetail(
                roomId
            )
        }, success = {
            success()
        }, isShowLoading = true, error = {
            error()
        })
    }

    fun inviteSellerMic(roomId: String?, remoteId: String?) {
        launchOnlyresult(
            { model.withdrawAuction(roomId, remoteId) },
            {
            },
            isShowLoading = true
        )
    }

    fun addTimeDelay(roomId: String?, auctionId: String?) {
        launchOnlyresult(block = {
            model.updateAuction(roomId, auctionId)
        }, success = {
        }, isShowLoading = true)
    }

    /**
     * finishType is forwarded unchanged as the third argument of updateAuctionWithCount.
     */
    fun auctionV2FinishType(roomid: String, auctionId: String?, finishType: Int) {
        launchOnlyresult(
            block = { model.updateAuctionWithCount(roomid, auctionId, finishType) },
            success = { },
            isShowLoading = true,
            error = { }
        )
    }

    /**
     * Only success is reported, because a failure hits the empty error handler and the caller gets
     * no signal.
     */
    fun setAuctionV3RelationCustom(roomId: String?, auctionId: String?, relationName: String?, success: () -> Unit){
        launchOnlyresult(block = {model.updateAuctionWithReason(roomId, auctionId, relationName)},
            success = {
                success()
            },
            isShowLoading = true,
            error = { })
    }
}
