/*
 * Asks the envelope API for a room's envelope info. The request runs on the IO scheduler, and the
 * emitted item is handed to RedBagSubscriber on the Android main thread.
 */
package com.talvetra.vchat.module_room.redbag

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.redbag.api.RedEnvelopeApi

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RedBagSender {

    /**
     * Built on first use from the Rx service factory, because the request is consumed as an
     * Observable chain.
     */
    private val api by lazy { ServiceLocator.instance.createRxService(RedEnvelopeApi::class.java) }

    fun sendRedBag(roomId: String) {
        api.getRoomEnvelopeInfo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RedBagSubscriber())
    }

    class RedBagSubscriber: Observer<Any> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
        }

        override fun onNext(t: Any) {
            // The cast assumes each emitted item is a VchatResponse, and its type argument is not
            // checked at runtime.
            handleResponse(t as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {
        }

        fun handleResponse(response: VchatResponse<Any>) {
        }

    }

}
