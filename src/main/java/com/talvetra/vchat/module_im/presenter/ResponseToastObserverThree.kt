/*
 * Reports only failures of a VchatResponse stream: success shows nothing, a failed response toasts
 * em, and any stream error toasts the same fixed network-error text.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResponseToastObserverThree : Observer<Any> {
    fun handleResponse(response: VchatResponse<Any>) {
        if (!response.isOk) {
            ToastUtil.show(response.em)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onNext(response: Any) {
        // A non-VchatResponse item fails this cast with ClassCastException, which escapes onNext.
        handleResponse(response as VchatResponse<Any>)
    }

    override fun onError(e: Throwable) {
        ToastUtil.show("网络错误")
    }

    override fun onComplete() {
    }
}
