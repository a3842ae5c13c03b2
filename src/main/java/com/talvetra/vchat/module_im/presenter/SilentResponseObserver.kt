/*
 * Observer that casts each item to VchatResponse and discards it, and does nothing on subscribe,
 * error or completion.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SilentResponseObserver : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(response: Any) {
        // An item that is not a VchatResponse fails this cast.
        acceptResponse(response as VchatResponse<Any>)
    }


    fun acceptResponse(t: VchatResponse<Any>) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
