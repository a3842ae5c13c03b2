/*
 * Loads a movie's menu list and sends a removeMenu request for a single entry, passing each result
 * to the menu view. Both requests run on the io scheduler and report on the main thread. A
 * received response is forwarded without checking isOk, and a stream error is forwarded as null.
 * The movie service is created on first use.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.view.KtvMenuView
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.roomlink.room.ktv.api.service.MovieApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RoomMovieOrderListPresenter : BasePresenter<KtvMenuView>() {

    private var ktvApi: MovieApi? = null

    // Created lazily on first use
    private val movieApi: MovieApi
        get() {
            if (ktvApi == null) {
                ktvApi = ServiceLocator.instance.createDefaultService(MovieApi::class.java)
            }
            return ktvApi!!
        }

    fun loadOrderList(movieId: String) {
        // Here the menu endpoint is keyed by the movieId argument, whereas RoomKTVPresenter passes
        // the current room id to it.
        movieApi.getMenuLists(movieId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable)  {}

                override fun onNext(o: Any) {
                    handleResponse(o as VchatResponse<KTVResponse.KTVMenuList>)
                }

                override fun onError(e: Throwable) {
                    getView()?.onMenuLoaded(null)
                }

                override fun onComplete() {}

                private fun handleResponse(response: VchatResponse<KTVResponse.KTVMenuList>) {
                    // The response goes to the view even when it is not ok.
                    getView()?.onMenuLoaded(response)
                }
            })
    }

    /**
     * Despite its name, this method calls removeMenu for the given sid.
     */
    fun submitOrder(movieId: String, sid: String) {
        movieApi.removeMenu(movieId,sid)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable)  {}

                override fun onNext(o: Any) {
                    handleResponse(o as VchatResponse<Any>)
                }

                override fun onError(e: Throwable) {
                    // sid is still passed on error so the view can match the null result to the
                    // entry it acted on.
                    getView()?.onMenuActionDone(sid, null)
                }

                override fun onComplete() {}

                private fun handleResponse(response: VchatResponse<Any>) {
                    // The captured sid goes back with the response, which lets the view pair
                    // several concurrent removals with their results.
                    getView()?.onMenuActionDone(sid, response)
                }
            })
    }
}
