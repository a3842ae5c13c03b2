/*
 * Loads the game list on an IO thread and hands it to the attached view on the Android main
 * thread, passing the whole response on success or null on error; if no view is attached, the
 * result is dropped.
 */
package com.talvetra.vchat.match.mvp.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.match.GameListView
import com.talvetra.vchat.match.bean.GameListItem
import com.talvetra.vchat.match.service.GameListApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GameOptionItemPresenter : BasePresenter<GameListView>() {

    /**
     * Built on first use by loadGameOptions and reused for later calls.
     */
    private val mNewApiService: GameListApi by lazy {
        ServiceLocator.instance.createDefaultService(GameListApi::class.java)
    }

    fun loadGameOptions() {
        mNewApiService.fetchGameList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<VchatResponse<List<GameListItem>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<List<GameListItem>>) {
                    handleResponse(response)
                }

                // Errors reach the view as null, so the view must treat null as a failed load.
                override fun onError(e: Throwable) {
                    getView()?.onGameListLoaded(null)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Passes the response on unchanged, without inspecting its contents here.
     */
    private fun handleResponse(response: VchatResponse<List<GameListItem>>) {
        getView()?.onGameListLoaded(response)
    }
}
