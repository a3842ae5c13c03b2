/*
 * Fetches the notification list on the IO scheduler and delivers it on the Android main thread to
 * whichever NotifyListCallback is attached. attachView and detachView set and clear that view, and
 * results that arrive after detach are dropped. An AtomicBoolean gate lets only one request run at
 * a time, and calls made meanwhile are ignored, not queued.
 */
package com.talvetra.vchat.module_im.notify.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse
import com.talvetra.vchat.module_im.notify.list.NotifyListCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class NotifyListPresenter {

    private val api: ImApi = ServiceLocator.instance.createDefaultService(ImApi::class.java)

    private var view: NotifyListCallback? = null

    // Keeps a second request from starting while one is still running
    private val requesting = AtomicBoolean(false)

    fun attachView(view: NotifyListCallback) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun requestNotifyList(index: Int?) {
        if (requesting.compareAndSet(false, true)) {
            // A null index is sent as 0, but onResult's first argument is true only for null, so
            // an explicit 0 gives false.
            api.getNotifyList(index ?: 0).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Any) {
                    handleResponse(t as VchatResponse<NotifyListDataResponse>)
                }

                fun handleResponse(response: VchatResponse<NotifyListDataResponse>) {
                    view?.onResult(index == null, response)
                    requesting.set(false)
                }

                override fun onError(e: Throwable) {
                    // A failure reaches the view as a null response, and the gate reopens.
                    view?.onResult(index == null, null)
                    requesting.set(false)
                }

                // Clears the gate even if the stream ends without emitting.
                override fun onComplete() {
                    requesting.set(false)
                }

            })
        }
    }
}
