/*
 * Keeps the room's settlement push state in RoomStateManager in step with the server and reports
 * it to a single registered listener. requestSettle first checks the cached room response and
 * calls the API only when settlement is active. setPushEnabled sends a new switch value. Both go
 * through setSettlePushState on an IO thread and deliver the result on the main thread to an
 * observer, which maps enablePush to state 1 or 2.
 */
package com.talvetra.vchat.module_room

import com.talvetra.vchat.app.common.api.response.RoomSettlePushStateResponse
import com.talvetra.vchat.bb.common.api.service.RoomSettleApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.roomlink.room.RoomStateManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 房间结算推送状态管理器
 *
 * RoomStateManager.state：0 非结算状态，1 推送已开启，2 推送未开启
 */
object SettlePushManager {

    private var listener: SettlePushListener? = null

    /**
     * The API service is created on first use and reused after that.
     */
    private val apiLazy: kotlin.Lazy<RoomSettleApi> = lazy {
        ServiceLocator.instance.createDefaultService(RoomSettleApi::class.java)
    }

    private fun getApi(): RoomSettleApi = apiLazy.value

    interface SettlePushListener {
        fun onSettled(state: Int, data: RoomSettlePushStateResponse?)
        fun onPushStateChanged(data: RoomSettlePushStateResponse?)
    }

    fun setListener(listener: SettlePushListener) { this.listener = listener }
    /**
     * The listener is cleared only when the same instance is passed, so an older owner removing
     * itself cannot unregister a newer listener.
     */
    fun removeListener(listener: SettlePushListener) { if (listener == this.listener) this.listener = null }

    /**
     * 只有 settleInStatus == 2 时才请求推送状态，否则把状态置 0 并回调 (0, null)
     */
    fun requestSettle(roomId: String?) {
        val info = RoomStateManager.getInstance().roomResponse
        if (info == null || info.settleInStatus != 2) {
            RoomStateManager.getInstance().state = 0
            listener?.onSettled(0, null)
            return
        }
        getApi().setSettlePushState(roomId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SettleObserver())
    }

    /** 设置推送开关状态 */
    fun setPushEnabled(roomId: String?, push: Boolean) {
        getApi().setSettlePushState(roomId, push)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PushStateObserver())
    }

    /** 请求结算状态 Observer */
    class SettleObserver : Observer<VchatResponse<RoomSettlePushStateResponse>> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(response: VchatResponse<RoomSettlePushStateResponse>) {
            if (response.isOk) {
                response.data?.let { data ->
                    if (data.enablePush) RoomStateManager.getInstance().state = 1
                    else if (!data.enablePush) RoomStateManager.getInstance().state = 2
                }
                // The listener receives the state after the update. For example, enablePush false
                // gives onSettled(2, data). If data is null, the earlier state is reported
                // unchanged.
                listener?.onSettled(RoomStateManager.getInstance().state, response.data)
            }
        }

        /**
         * A failed query leaves the state as it was and does not call the listener.
         */
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /** 推送开关状态 Observer */
    class PushStateObserver : Observer<VchatResponse<RoomSettlePushStateResponse>> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(response: VchatResponse<RoomSettlePushStateResponse>) {
            if (response.isOk) {
                response.data?.let { data ->
                    if (data.enablePush) RoomStateManager.getInstance().state = 1
                    else if (!data.enablePush) RoomStateManager.getInstance().state = 2
                }
            }
            // Unlike SettleObserver, this calls the listener even when the response is not ok,
            // passing whatever data the response carries.
            listener?.onPushStateChanged(response.data)
        }

        override fun onError(e: Throwable) {
            // On failure the listener is still notified, with null data.
            listener?.onPushStateChanged(null)
        }

        override fun onComplete() {}
    }
}
