/*
 * Forwards each response to ImResultCallback as an (isOk, em) pair. A stream error is reported as
 * false with a fixed review-failed message, so the callback sees both outcomes and nothing is
 * toasted.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ReviewResultObserver(private val callback: ImResultCallback) : Observer<Any> {
    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onNext(response: Any) {
        handleResult(response as VchatResponse<Any>)
    }

    fun handleResult(response: VchatResponse<Any>) {
        callback.onResult(response.isOk, response.em)
    }

    override fun onError(e: Throwable) {
        callback.onResult(false, "审核失败")
    }

    override fun onComplete() {
    }
}
