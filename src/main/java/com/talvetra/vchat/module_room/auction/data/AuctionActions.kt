/*
 * Sends the auction panel's button requests. A seller application goes through AuctionApi. A
 * withdrawal and the settings query go through a lazily made AuctionService, each run on an io
 * thread with its answer read on the main thread. Callers never see a response: they get a Boolean
 * or an Int in their block, and a failed request and a non-ok answer both reduce to false or 0.
 */
package com.talvetra.vchat.module_room.auction.data

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.auction.api.AuctionApi
import com.talvetra.vchat.module_room.auction.api.AuctionService
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSettingResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The requests of the relationship auction (template v1) panel's buttons, sent through the v1
 * auction API (`AuctionApi`, `AuctionService`).
 */
object AuctionActions {

    /**
     * Made through the ServiceLocator on first use, so no service exists until a withdrawal or a
     * settings query runs.
     */
    private val auctionService: AuctionService by lazy {
        ServiceLocator.instance.createDefaultService(AuctionService::class.java)
    }

    /**
     * The seller's application (`auction/seller/apply`), or with cancel its withdrawal
     * (`auction/seller/cancel`); the block gets true when the answer came ok.
     */
    @JvmStatic
    fun requestApply(roomId: String?, cancel: Boolean, block: (Boolean) -> Unit?) {
        if (!cancel) {
            // The api hands back a number, and only 1 counts as success; any other value gives the
            // block false. The return keeps the withdrawal request below from also going out.
            AuctionApi.applyForMic(roomId) { block(it == 1) }
            return
        }
        // A null room id is sent as an empty string; the request still goes out.
        auctionService.cancelSeller(roomId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                // The Disposable is not kept, so nothing here can cancel the request once it
                // starts.
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Any>) {
                    block(response.isOk)
                }
                // A network or parse error is reported the same way as a refused withdrawal, as
                // false.
                override fun onError(e: Throwable) {
                    block(false)
                }
                override fun onComplete() {}
            })
    }

    /** The owner's apply button: the same application, then the block. */
    @JvmStatic
    fun applyAuction(roomId: String?, cancel: Boolean, block: () -> Unit) = requestApply(roomId, cancel) { block() }

    /** The bidder's request on the auction seat (`auction/buyer/leave`, the only v1 request with a user and a type). */
    @JvmStatic
    fun requestJoin(roomId: String?, userId: String?, type: String) {
        // With either id missing the request is dropped without any callback.
        if (roomId == null || userId == null) return
        AuctionApi.leaveRoom(roomId, userId, type)
    }

    /** The seller leaves the auction seat (`auction/seller/leave`), which ends the auction. */
    @JvmStatic
    fun leaveSeat(roomId: String?) {
        // The id is always the signed-in user's own; with no signed-in user nothing is sent.
        val self = com.meldatra.login.api.AccountHelper.getSelfUserId()
        if (roomId == null || self == null) return
        AuctionApi.cancelInvite(roomId, self)
    }

    /** The host's confirm of the winner's relation: the relation upgrade. */
    @JvmStatic
    fun submitConfirm(roomId: String?) {
        AuctionApi.applyAuction(roomId)
    }

    /** Asks the room's auction settings (`auction/setting/index`); the block gets 1 when the answer is ok, else 0. */
    @JvmStatic
    fun queryAuctionState(roomId: String?, silent: Boolean, block: (Int) -> Unit) {
        // A null room id becomes an empty string. Only response.isOk reaches the block, as 1 or 0;
        // the settings body is not read here, and an error also gives 0.
        auctionService.getSettings(roomId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<RoomAuctionSettingResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<RoomAuctionSettingResponse>) {
                    block(if (response.isOk) 1 else 0)
                }
                override fun onError(e: Throwable) {
                    block(0)
                }
                override fun onComplete() {}
            })
    }
}
