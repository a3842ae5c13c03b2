/*
 * Loads the charm activity data for a room screen and hands it to the attached view. loadActivity
 * runs the CharmActivityApi index request on the io scheduler and delivers the result on the
 * Android main thread. Every delivered response is cached in activityResponse before it is
 * checked, so showTab can later pick one tab from it without a new request. showTab does nothing
 * until a response holding tabs has been stored, so loadActivity or setActivityResponse must run
 * first. All view calls go through getView() with a safe call, so results that arrive after the
 * view is gone are dropped.
 */
package com.talvetra.vchat.module_room.charmstar.presenter

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CharmActivityResponse
import com.talvetra.vchat.module_room.api.service.CharmActivityApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CharmPresenter: BasePresenter<CharmActivityCallback>() {

    /**
     * Created on first use by getApiService and then reused for every later request from this
     * presenter.
     */
    private var apiService: CharmActivityApi? = null

    private var activityResponse : CharmActivityResponse? = null

    fun setActivityResponse(response: CharmActivityResponse?) {
        activityResponse = response
    }

    private fun getApiService(): CharmActivityApi {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(CharmActivityApi::class.java)
        }
        return apiService!!
    }

    fun showTab(tabIndex: Int) {
        val response = activityResponse
        // Returns silently when no response is cached, the response has no tabs, or get yields
        // null for this index.
        val tab = response?.tabs?.get(tabIndex) ?: return
        getView()?.onCharmActivityDataLoaded(tab)
    }

    fun loadActivity() {
        if (DeviceInfo.isNetworkAvailable()) {
            // The subscription is passed to ignoreDisposable, and onSubscribe is empty, so nothing
            // here keeps a handle that could cancel the request.
            getApiService().index
                .doOnSubscribe { ignoreDisposable(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<CharmActivityResponse>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VchatResponse<CharmActivityResponse>) {
                        // The cache is overwritten before the checks below, so a response that is
                        // not ok still replaces the previously stored data.
                        setActivityResponse(t.data)
                        // A response that is not ok and an ok response with null data both end up
                        // as the same data-parse error.
                        if (!t.isOk || t.data == null) {
                            getView()?.showError(
                                DeviceInfo
                                    .getString2(R.string.bbc_msg_error_data_parse)
                            )
                            return
                        }
                        getView()?.onCharmActivityLoaded(t)
                    }

                    // Every failure, whatever the throwable, is reported with the network error
                    // message.
                    override fun onError(e: Throwable) {
                        getView()?.showError(
                            DeviceInfo
                                .getString2(R.string.bbc_msg_error_network)
                        )
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            // When the network check fails, no request is made and the view gets the same message
            // as a failed request.
            getView()?.showError(
                DeviceInfo.getString2(R.string.bbc_msg_error_network)
            )
        }
    }

    companion object {
        private fun ignoreDisposable(d: Disposable) {
            // the subscription is not kept
        }
    }

}
