/*
 * Sends requests that end a room auction and reports the result to the attached RoomStopView. Each
 * method runs its request on the IO scheduler and delivers the result on the Android main thread,
 * so the view callbacks run on the UI thread. If no view is attached, the null-safe getMvpView
 * call skips the callback. The two methods call different service instances and report through
 * different view callbacks, and both pass null when the request fails.
 */
package com.talvetra.vchat.module_room.auction.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.auction.api.AuctionService
import com.talvetra.vchat.module_room.auction.view.RoomStopView
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomAuctionPresenter : BasePresenter<RoomStopView>() {

    val apiService: AuctionService by lazy {
        ServiceLocator.instance.createDefaultService(AuctionService::class.java)
    }

    /**
     * This instance is created on first use against the new host, while apiService uses the
     * default service.
     */
    private val newApiService: AuctionService by lazy {
        ServiceLocator.instance.createNewHostService(AuctionService::class.java)
    }

    fun stopAuction(uuid: String?) {
        // A null uuid is sent as an empty string rather than skipping the request.
        newApiService.closeAuction(uuid?:"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<RoomStopResponse>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: VchatResponse<RoomStopResponse>) {
                        getMvpView()?.onRoomStopSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        // Errors reach the same callback as responses, with null in place of the
                        // response, so the view has to handle null.
                        getMvpView()?.onRoomStopSuccess(null)
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun closeAuction(uuid: String?) {
        apiService.endAuction(uuid?:"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<RoomStopResponse>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: VchatResponse<RoomStopResponse>) {
                        getMvpView()?.onRoomStopFailure(response)
                    }

                    override fun onError(e: Throwable) {
                        // As in stopAuction, an error is passed on as null.
                        getMvpView()?.onRoomStopFailure(null)
                    }

                    override fun onComplete() {
                    }
                })
    }
}
