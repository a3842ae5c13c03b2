/*
 * Subscribes to a response stream and ignores everything; onNext still casts each item to
 * VchatResponse, so a non-matching item throws even though nothing is handled.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NoOpObserver : Observer<Any> {
    fun handleResult(response: VchatResponse<Any>) {}
    override fun onSubscribe(disposable: Disposable) {}
    override fun onNext(response: Any) {
        handleResult(response as VchatResponse<Any>)
    }


    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}
