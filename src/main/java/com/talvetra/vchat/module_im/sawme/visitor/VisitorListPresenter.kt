/*
 * Loads one page of visitors at a time from ImApi and reports each result to an attached
 * VisitorListView. An AtomicBoolean keeps a second request from starting while one is in flight.
 * The request runs on the io scheduler, and its result or failure is delivered on the Android main
 * thread, where the flag is released.
 */
package com.talvetra.vchat.module_im.sawme.visitor

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.VistorListResponse
import com.talvetra.vchat.module_im.sawme.visitor2.VisitorListView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class VisitorListPresenter {

    private var view: VisitorListView? = null

    private val loading = AtomicBoolean(false)

    private val api = ServiceLocator.instance.createDefaultService(ImApi::class.java)

    fun loadVisitors(page: Int) {
        // A call made while a request is loading is dropped, not queued: loadVisitors(1) made
        // during loadVisitors(0) returns here.
        if (!loading.compareAndSet(false, true)) return
        // Pages are fetched 20 at a time.
        api.getVistorList(page, 20).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: Any) {
                onResponse(t as VchatResponse<VistorListResponse>)
            }

            override fun onError(e: Throwable) {
                // page 为 0 表示首页
                view?.onVisitorsLoaded(page == 0, null)
                loading.set(false)
            }

            override fun onComplete() {
                loading.set(false)
            }

            private fun onResponse(response: VchatResponse<VistorListResponse>) {
                // The flag is true only for page 0, so a result for page 2 is reported with false.
                view?.onVisitorsLoaded(page == 0, response)
                loading.set(false)
            }

        })

    }

    fun attachView(visitorListView: VisitorListView) {
        this.view = visitorListView
    }

    fun detachView(){
        this.view = null
    }
}
