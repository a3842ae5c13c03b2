/*
 * Observer that accepts any item, casts it to VchatResponse and does nothing more, and that also
 * ignores errors and completion.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IgnoreResponseObserver : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(response: Any) {
        // An item of any other class fails this cast.
        ignoreResponse(response as VchatResponse<Any>)
    }

    fun ignoreResponse(t: VchatResponse<Any>) {

    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

}
