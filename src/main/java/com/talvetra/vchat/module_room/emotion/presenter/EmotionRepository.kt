/*
 * Fetches a room's emotion list over the network and relays the Rx lifecycle to a
 * ResponseCallback. requestEmotions runs the call on the io scheduler and delivers results on the
 * main thread. CallbackObserver maps the subscription to showLoading, each response to onSuccess,
 * an error to onError and completion to dissMissLoading.
 */
package com.talvetra.vchat.module_room.emotion.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.emotion.data.api.RoomEmotionApi
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EmotionRepository {
    /**
     * The service is created on the first request, so constructing a repository creates no
     * service.
     */
    private val api by lazy { ServiceLocator.instance.createDefaultService(RoomEmotionApi::class.java) }

    fun requestEmotions(roomid: String, mvpCallback: ResponseCallback<RoomEmotionResponse>) {
        // An empty room id returns before subscribing, so no callback method is invoked at all.
        if (TextUtils.isEmpty(roomid)) return
        api.fetchRoomEmotion(roomid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(CallbackObserver(mvpCallback))
    }

    class CallbackObserver(private val callback: ResponseCallback<RoomEmotionResponse>) : Observer<VchatResponse<RoomEmotionResponse>> {
        override fun onSubscribe(d: Disposable) {
            callback.showLoading()
        }

        override fun onNext(t: VchatResponse<RoomEmotionResponse>) {
            callback.onSuccess(t)
        }

        /**
         * Rx ends a stream with either onError or onComplete, never both, so dissMissLoading runs
         * only after normal completion.
         */
        override fun onError(e: Throwable) {
            callback.onError()
        }

        override fun onComplete() {
            callback.dissMissLoading()
        }
    }
}
