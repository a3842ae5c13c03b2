/*
 * Sends mic actions for a room to RoomMicApi and hands each reply to a RoomOnMicView. Every method
 * subscribes on the io scheduler and observes on the Android main thread, so view callbacks and
 * RoomManager updates run on the main thread. A reply goes to the matching view callback, and a
 * stream error passes null instead, so views must treat null as failure. Successful operateMic and
 * takeMic calls also record the self mic index in RoomManager, and takeMic additionally posts a
 * MicChangeEvent.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.event.MicChangeEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.response.MicBannedResponse
import com.talvetra.vchat.module_room.api.response.MicOperateResponse
import com.talvetra.vchat.module_room.api.service.RoomMicApi
import com.talvetra.vchat.module_room.view.RoomOnMicView
import com.talvetra.vchat.roomlink.room.RoomManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomOnMicGridPresenter : BasePresenter<RoomOnMicView>() {

    /**
     * Built by ServiceLocator on first use, then shared by all five actions.
     */
    private val roomMicNewApiService: RoomMicApi by lazy { ServiceLocator.instance.createDefaultService(RoomMicApi::class.java) }

    /**
     * action and extra are passed to the API as given, and extra defaults to "0".
     */
    fun operateMic(roomId: String?, micIndex: String?, action: String?, extra: String? = "0") {
        roomMicNewApiService.operateMic(roomId, micIndex, action, extra).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<MicOperateResponse>> {
            override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(vchatResponse: VchatResponse<MicOperateResponse>) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                // The view is notified before RoomManager is updated, so during onMicOperateResult
                // the self mic index still holds its previous value.
                view?.onMicOperateResult(vchatResponse)
                if (vchatResponse.isOk()) {
                    try {
                        // A null micIndex counts as 0 and "2" gives 2. A non-numeric value such as
                        // "x" throws, and the catch sets the index to null.
                        val index = Integer.valueOf(micIndex ?: "0")
                        RoomManager.getInstance().setSelfMicIndex(index)
                    } catch (e: Exception) {
                        RoomManager.getInstance().setSelfMicIndex(null)
                    }

                }
            }

            // Any error from the request stream reaches the view as null and leaves RoomManager
            // unchanged.
            override fun onError(th: Throwable) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicOperateResult(null)
            }

            override fun onComplete() {}
        })
    }

    /**
     * The index is parsed before the request so that a numeric value can be passed to
     * RoomManager.getMicKey.
     */
    fun takeMic(roomId: String?, micIndex: String?) {
        // A missing or unparsable index is passed on as null.
        var index: Int? = null
        if (micIndex != null) {
            try {
                index = Integer.parseInt(micIndex)
            } catch (e: Exception) {
                index = null
            }
        }

        // The API receives micIndex as the raw string plus the key RoomManager returns for the
        // parsed index. For example, "5" sends "5" together with getMicKey(5).
        roomMicNewApiService.takeMic(roomId, micIndex, RoomManager.getInstance().getMicKey(index)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<MicOperateResponse>> {
            override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(vchatResponse: VchatResponse<MicOperateResponse>) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicOperateResult(vchatResponse)
                if (vchatResponse.isOk()) {
                    // On success, listeners get MicChangeEvent(true) before the self mic index is
                    // set.
                    EventBusUtil.postEvent(MicChangeEvent(true))
                    try {
                        // If parsing failed, index!! throws here and the catch sets the self mic
                        // index to null.
                        RoomManager.getInstance().setSelfMicIndex(index!!)
                    } catch (e: Exception) {
                        RoomManager.getInstance().setSelfMicIndex(null)
                    }

                } else if (vchatResponse.ec == 10002) {
                    // Error code 10002 still posts MicChangeEvent(true), but the self mic index is
                    // left untouched.
                    EventBusUtil.postEvent(MicChangeEvent(true))
                }
            }

            override fun onError(th: Throwable) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicOperateResult(null)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Success here only notifies the view. Unlike takeMic and operateMic, it neither changes
     * RoomManager's self mic index nor posts an event.
     */
    fun quitMic(roomId: String?) {
        roomMicNewApiService.quitMic(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<MicOperateResponse>> {
            override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(vchatResponse: VchatResponse<MicOperateResponse>) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicOperateResult(vchatResponse)
            }

            override fun onError(th: Throwable) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicOperateResult(null)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Ban replies go to onMicBanResult, or null on a stream error, and no RoomManager state
     * changes.
     */
    fun banMic(roomId: String?, micIndex: String?) {
        roomMicNewApiService.banMic(roomId, micIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<MicBannedResponse>> {
            override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(vchatResponse: VchatResponse<MicBannedResponse>) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicBanResult(vchatResponse)
            }

            override fun onError(th: Throwable) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicBanResult(null)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Works like banMic but reports through onMicUnbanResult.
     */
    fun unbanMic(roomId: String?, micIndex: String?) {
        roomMicNewApiService.unbanMic(roomId, micIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<MicBannedResponse>> {
            override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(vchatResponse: VchatResponse<MicBannedResponse>) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicUnbanResult(vchatResponse)
            }

            override fun onError(th: Throwable) {
                val view = this@RoomOnMicGridPresenter.getMvpView()
                view?.onMicUnbanResult(null)
            }

            override fun onComplete() {}
        })
    }
}
