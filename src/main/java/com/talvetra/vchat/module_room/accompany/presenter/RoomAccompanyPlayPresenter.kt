/*
 * Sends mic-seat requests through a lazily created MicApi service and reports each result back to
 * the attached MicOperateView. Each public method follows the same path. It makes the API call on
 * the io scheduler and observes on the Android main thread. It casts the untyped emission to a
 * VchatResponse of the expected payload type and passes it to one view callback. On error it
 * passes null to that same callback. Only operateMic does more: it posts a BooleanEvent03(true)
 * through EventBusUtil and may show an apply toast through RoomStateManager. If getView() returns
 * null, the view callback is skipped but those side effects still run.
 */
package com.talvetra.vchat.module_room.accompany.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.accompany.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.api.service.MicApi
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.roomlink.room.RoomStateManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomAccompanyPlayPresenter : BasePresenter<MicOperateView>() {

    /**
     * Created on first use and then shared by all four request methods.
     */
    private val roomMicNewApiService: MicApi by lazy {
        ServiceLocator.instance.createDefaultService(MicApi::class.java)
    }

    /**
     * 操作麦位
     *
     * @param micType ---麦位类型
     * @param mic     ---麦位号
     * @param pID     ---对点主播id
     */
    fun operateMic(micType: String?, mic: String?, pID: String?) {
        // The seat string is parsed only for the success toast, while the API still gets the raw
        // string. For example, "3" gives 3, and null or "a" gives null.
        var index: Int? = null
        if (mic != null) {
            try {
                index = Integer.parseInt(mic)
            } catch (e: Exception) {
                index = null
            }
        }
        // A val snapshot of the parsed index for the observer to capture.
        val finalIndex = index
        roomMicNewApiService.applyMic(micType, mic, pID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(o: Any) {
                        handleResponse(o as VchatResponse<MicOperateResponse>)
                    }

                    fun handleResponse(response: VchatResponse<MicOperateResponse>) {
                        val view = getView()
                        // The view gets the response first, whatever its isOk or ec, and before
                        // any event or toast.
                        view?.onMicOperateResult(response)
                        if (response.isOk) { //成功
                            EventBusUtil.postEvent(BooleanEvent03(true))
                            try {
                                // If finalIndex is null, the !! throws and the catch shows the
                                // toast with null instead. For example, mic "x" reaches this
                                // fallback.
                                RoomStateManager.getInstance().showApplySuccessToast(finalIndex!!)
                            } catch (e: java.lang.Exception) {
                                RoomStateManager.getInstance().showApplySuccessToast(null)
                            }

                        } else if (response.ec == 10002) {//通知麦位信息刷新
                            // Error code 10002 posts the same event as success but shows no toast.
                            // Every other error code posts nothing.
                            EventBusUtil.postEvent(BooleanEvent03(true))
                        }
                    }

                    override fun onError(e: Throwable) {
                        val view = getView()
                        // Null tells the view the request failed without a response, so
                        // onMicOperateResult must accept null.
                        view?.onMicOperateResult(null)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                    }

                })

    }


    /**
     * 主播-从麦位请求 接收对点连接
     *
     * @param roomID 房间号
     */
    fun requestMicOperate(roomID: String?) {
        // The result goes only to the view, with no event or toast, unlike operateMic.
        roomMicNewApiService.hosterUp(roomID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(o: Any) {
                        handleResponse(o as VchatResponse<MicOperateResponse>)
                    }

                    fun handleResponse(response: VchatResponse<MicOperateResponse>) {
                        val view = getView()
                        view?.onMicOperateResult(response)
                    }

                    override fun onError(e: Throwable) {
                        val view = getView()
                        view?.onMicOperateResult(null)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                    }

                })

    }


    /**
     * 禁麦
     * @param pid 主播id
     * @param mic 麦位
     */
    fun banMic(pid: String?, mic: String?) {
        roomMicNewApiService.bannedMic(pid, mic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(o: Any) {
                        handleResponse(o as VchatResponse<MicBannedResponse>)
                    }

                    fun handleResponse(response: VchatResponse<MicBannedResponse>) {
                        val view = getView()
                        // Called with every response, not only ones where isOk is true.
                        view?.onMicBannedSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        val view = getView()
                        // On a stream error, the banned callback receives null instead of a
                        // response.
                        view?.onMicBannedSuccess(null)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                    }

                })

    }

    /**
     * 解禁麦
     * @param pid 主播id
     * @param mic 麦位
     */
    fun unbanMic(pid: String?, mic: String?) {
        // Mirrors banMic, but reports through onMicUnbannedSuccess, with null on error.
        roomMicNewApiService.unbanMic(pid, mic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(o: Any) {
                        handleResponse(o as VchatResponse<MicBannedResponse>)
                    }

                    fun handleResponse(response: VchatResponse<MicBannedResponse>) {
                        val view = getView()
                        view?.onMicUnbannedSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        val view = getView()
                        view?.onMicUnbannedSuccess(null)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                    }

                })

    }
}
