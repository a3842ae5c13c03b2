/*
 * Passes the data of a successful VchatResponse<ImDynamicImageBean> to DynamicImageCallback, and
 * shows a toast for any other outcome, including transport errors.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean
import com.talvetra.vchat.framework.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 动态图片请求结果
 */
class DynamicImageObserver(private val callback: DynamicImageCallback) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(response: Any) {
        handleDynamicImages(response as VchatResponse<ImDynamicImageBean>)
    }

    fun handleDynamicImages(result: VchatResponse<ImDynamicImageBean>) {
        val data = result.data
        // The callback runs only when isOk is true and data is non-null, so an ok response with
        // null data also ends in the toast of result.em.
        if (result.isOk && data != null) {
            callback.onImageLoaded(data)
        } else {
            ToastUtil.show(result.em)
        }
    }

    override fun onError(e: Throwable) {
        ToastUtil.show(e.message)
    }

    override fun onComplete() {

    }
}
