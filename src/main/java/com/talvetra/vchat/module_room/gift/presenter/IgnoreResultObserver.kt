/*
 * Subscribes to a request whose result is not used: every event, errors included, is taken without
 * effect, though onNext still casts its item to VchatResponse.
 */
package com.talvetra.vchat.module_room.gift.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IgnoreResultObserver : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: Any) {
        handleIgnoredResponse(t as VchatResponse<Any>)
    }

    fun handleIgnoredResponse(response: VchatResponse<Any>) {
        //忽略
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
