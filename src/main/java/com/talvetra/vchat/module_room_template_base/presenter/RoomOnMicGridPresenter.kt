/*
 * Sends mic-seat requests through MicApi and reports each result to MicOperateView. Every method
 * subscribes on the IO scheduler and observes on the main thread. It casts the untyped response to
 * VchatResponse and forwards it to the view, or forwards null when the stream errors. Only
 * operateMic and enterMic add follow-up work: success toasts and event-bus posts.
 */
package com.talvetra.vchat.module_room_template_base.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room_template_base.api.service.MicApi
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.roomlink.event.KickEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomOnMicGridPresenter : BasePresenter<MicOperateView>() {

    /**
     * Created through ServiceLocator on the first request, then shared by every method of this
     * presenter.
     */
    private val roomMicNewApiService: MicApi by lazy {
        ServiceLocator.instance.createDefaultService(MicApi::class.java)
    }

    /**
     * 操作麦位
     * @param roomId 房间id
     * @param position 麦位号
     */
    fun operateMic(
        roomId: String?, position: String?, userId: String?,
        finalType: String? = "0"
    ) {
        // finalType is sent as "0" unless the caller passes another value.
        roomMicNewApiService.openMic(roomId, position, userId, finalType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: Any) {
                    // Unchecked cast: a response of any other type throws ClassCastException here.
                    onMicOperateResponse(response as VchatResponse<MicOperateResponse>)
                }

                override fun onError(e: Throwable) {
                    // A failed request reaches the view as a null response, so onMicOperated must
                    // accept null.
                    getView()?.onMicOperated(null)
                }

                override fun onComplete() {}

                private fun onMicOperateResponse(response: VchatResponse<MicOperateResponse>) {

                    // The view sees every server response, ok or not, before any toast or event
                    // follows.
                    getView()?.onMicOperated(response)
                    if (response.isOk) {
                        try {
                            // A null position falls back to "0", and "3" becomes 3. A non-numeric
                            // value such as "a" throws NumberFormatException, which is caught
                            // below so the toast gets null.
                            RoomStateManager.getInstance().showApplySuccessToast((position ?: "0").toInt())
                        } catch (e: Exception) {
                            RoomStateManager.getInstance().showApplySuccessToast(null)
                        }
                    } else {
                        // Every non-ok reply posts a KickEvent.
                        EventBusUtil.postEvent(KickEvent())
                    }
                }
            })
    }

    fun enterMic(roomId: String?, position: String?, third_type: String? = null) {


        // The position is parsed once so the play-type lookup and the toast use the same number;
        // null or non-numeric input leaves it null.
        var intPosition: Int? = null;
        try {
            intPosition = position?.toInt()
        } catch (e: Exception) {
            intPosition = null
        }


        // An explicit third_type wins; otherwise the type code comes from the parsed position,
        // which may be null.
        roomMicNewApiService.applyMic(
            roomId, position, third_type ?: RoomStateManager.getInstance()
                .getPlayTypeCode(intPosition)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<Any?> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(response: Any) {
                        onResponse(response as VchatResponse<MicOperateResponse>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onMicOperated(null)
                    }

                    override fun onComplete() {}

                    private fun onResponse(response: VchatResponse<MicOperateResponse>) {
                        getView()?.onMicOperated(response)
                        if (response.isOk) {
                            // A successful apply posts BooleanEvent03(true) before the toast.
                            EventBusUtil.postEvent(BooleanEvent03(true))
                            try {
                                // When parsing failed, intPosition!! throws NullPointerException,
                                // which is caught so the toast is shown with null.
                                RoomStateManager.getInstance()
                                    .showApplySuccessToast(intPosition!!.toInt())
                            } catch (e: Exception) {
                                RoomStateManager.getInstance().showApplySuccessToast(null)
                            }
                        } else if (response.ec == 10002) {
                            EventBusUtil.postEvent(BooleanEvent03(true))
                        }
                    }
                })
    }

    fun sendMicRequest(roomId: String?) {
        // The hosterUp result goes to onMicOperated unchanged, with no toast or event.
        roomMicNewApiService.hosterUp(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: Any) {
                    onResponse(t as VchatResponse<MicOperateResponse>)
                }

                override fun onError(e: Throwable) {
                    getView()?.onMicOperated(null)
                }

                override fun onComplete() {}

                private fun onResponse(response: VchatResponse<MicOperateResponse>) {
                    getView()?.onMicOperated(response)
                }
            })
    }

    fun banMic(roomId: String?, userId: String?) {
        // The bannedMic result, or null on error, goes to onMicBanned.
        roomMicNewApiService.bannedMic(roomId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<Any?> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(response: Any) {
                        onResponse(response as VchatResponse<MicBannedResponse>)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onMicBanned(null)
                    }

                    override fun onComplete() {}

                    private fun onResponse(response: VchatResponse<MicBannedResponse>) {
                        getView()?.onMicBanned(response)
                    }
                })
    }

    fun unbanMic(roomId: String?, userId: String?) {
        // Calls kickMic with a null third argument and reports the result, or null on error, to
        // onMicUnbanned.
        roomMicNewApiService.kickMic(roomId, userId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: Any) {
                    onResponse(response as VchatResponse<MicBannedResponse>)
                }

                override fun onError(e: Throwable) {
                    getView()?.onMicUnbanned(null)
                }

                override fun onComplete() {}

                private fun onResponse(response: VchatResponse<MicBannedResponse>) {
                    getView()?.onMicUnbanned(response)
                }
            })
    }
}
