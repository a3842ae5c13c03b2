/*
 * Shows the result of an add request: each emission is cast to VchatResponse, a success logs a
 * statistics event and toasts a fixed message, a failure toasts response.em, and a stream error
 * toasts the exception message.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.SvipMessageLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AddFriendObserver : Observer<Any> {
    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onNext(response: Any) {
        // The unchecked cast throws ClassCastException if the upstream emits anything other than a
        // VchatResponse.
        handleResult(response as VchatResponse<Any>)
    }

    fun handleResult(response: VchatResponse<Any>) {
        if (response.isOk) {
            SvipMessageLog.INSTANCE.logSvipMemeAddFinished()
            ToastUtil.show("已添加")
        } else {
            ToastUtil.show(response.em)
        }
    }

    override fun onError(e: Throwable) {
        ToastUtil.show(e.message)
    }

    override fun onComplete() {
    }
}
