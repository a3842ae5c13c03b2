/*
 * Fire-and-forget observer that reports failures as toasts. A transport error shows a fixed
 * network-error text. A response whose isOk is false shows its em, or that same fixed text when em
 * is empty. Successful responses are ignored.
 */
package com.talvetra.vchat.module_room.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ToastObserver : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        ToastUtil.showToast("网络错误")
    }

    override fun onComplete() {

    }

    override fun onNext(data: Any) {
        handleResult(data as VchatResponse<Any>)
    }

    fun handleResult(baseResponse: VchatResponse<Any>) {
        if (!baseResponse.isOk) {
            val msg = if (TextUtils.isEmpty(baseResponse.em)) "网络错误" else baseResponse.em
            ToastUtil.showToast(msg)
        }
    }

}
