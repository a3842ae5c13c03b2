/*
 * Passes a response stream on to a DynamicImageCallback. A success calls onImageLoaded with null,
 * a failure toasts the server's em text, and a stream error toasts the exception message. The
 * callback hears nothing when a request fails.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResultCallbackObserver(private val callback: DynamicImageCallback) : Observer<Any> {
    fun handleResult(response: VchatResponse<Any>) {
        if (response.isOk) {
            // Null is passed because success carries no image data to this callback.
            callback.onImageLoaded(null)
        } else {
            ToastUtil.show(response.em)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onNext(response: Any) {
        handleResult(response as VchatResponse<Any>)
    }


    override fun onError(e: Throwable) {
        ToastUtil.show(e.message)
    }

    override fun onComplete() {
    }

}
