/*
 * Observer that casts each item to VchatResponse and then drops it, and ignores the subscription,
 * errors and completion.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DiscardResultObserver : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(response: Any) {
        // An item that is not a VchatResponse fails this cast.
        handleResult(response as VchatResponse<Any>)
    }


    fun handleResult(result: VchatResponse<Any>) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
