/*
 * Sends two server requests through the model and reports their results to the view, if one is
 * attached. Each request runs on the io scheduler, and its result comes back on the Android main
 * thread. A request that fails is reported to the view as null. The closing flag lets only one
 * close request be in flight at a time. It is cleared when that request succeeds or fails.
 */
package com.talvetra.vchat.match.soulmatch

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchEnticeResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

class SoulMatchPresenter3: SoulMatchEnticeContract.SoulMatchEnticePresenter<SoulMatchEnticeRemote>() {
    //防止重复挂断请求
    private val closing = AtomicBoolean(false)

    fun requestEntice(soulId: String, remoteId: String, duration: String, traceId: String) {
        getModel().fetchEntice(soulId, remoteId, duration, traceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: Any) {
                        // The stream emits Any, so the value is cast to the entice response type
                        // before it is passed on.
                        onEnticeResult(value as VchatResponse<SoulMatchEnticeResponse>)
                    }

                    override fun onError(e: Throwable) {
                        // On failure the view gets the same callback with null, so it must handle
                        // a null result.
                        getViewIfAttached()?.onEnticeResult(null)
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun requestClose(soulId: String, duration: String, traceId: String) {
        // The flag switches from false to true in one atomic step. Later callers are turned away
        // until a response or an error clears it.
        if(closing.compareAndSet(false, true)){
            getModel().closeBehave(soulId, duration, traceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(value: Any) {
                            onCloseResponse(value as VchatResponse<SoulBehaveCloseResponse>)
                        }

                        override fun onError(e: Throwable) {
                            // Clearing the flag on error lets the user try closing again.
                            closing.set(false)
                            getViewIfAttached()?.onBehaveCloseResult(null)
                        }

                        override fun onComplete() {}
                    })
        }else{
            // A repeat call while a close is pending only shows this toast.
            ToastUtil.show("正在挂断...")
        }
    }

    private fun onCloseResponse(response: VchatResponse<SoulBehaveCloseResponse>) {
        // The flag is cleared even when no view is attached to receive the response.
        closing.set(false)
        getViewIfAttached()?.onBehaveCloseResult(response)
    }

    private fun onEnticeResult(response: VchatResponse<SoulMatchEnticeResponse>) {
        getViewIfAttached()?.onEnticeResult(response)
    }
}
