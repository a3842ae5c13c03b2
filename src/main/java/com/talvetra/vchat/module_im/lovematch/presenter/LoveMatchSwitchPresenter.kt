/*
 * Sends the love-match switch state to the server and reports the outcome to the view.
 * enableSwitch and disableSwitch send types 1 and 2 through requestSwitch. requestSwitch calls
 * updateCommonSetting with the key "fatelove" on the IO scheduler and delivers the result on the
 * main thread to a SwitchObserver. That observer turns an accepted response into guide mode plus
 * the requested view state, and a refusal or error into updateMatchState(false, true).
 */
package com.talvetra.vchat.module_im.lovematch.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.api.service.SettingService
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_im.lovematch.LoveMatchGuideHelper

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoveMatchSwitchPresenter : BasePresenter<LoveMatchView>() {
    private var api: SettingService? = null
    /**
     * Creates the service on first access, caches it in api and reuses it on later calls.
     */
    private val loveMatchApi: SettingService
        get() {
            if (api == null) {
                api = ServiceLocator.instance.createDefaultService(SettingService::class.java)
            }
            return api!!
        }

    fun enableSwitch() {
        requestSwitch(1)
    }

    fun disableSwitch() {
        requestSwitch(2)
    }

    private fun requestSwitch(type: Int) {
        loveMatchApi.updateCommonSetting(type, "fatelove")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SwitchObserver(type, this))
    }

    /**
     * Keeps the requested type so the response handler knows which state was asked for.
     */
    class SwitchObserver(private val type: Int, private val presenter: LoveMatchSwitchPresenter) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: Any) {
            // Assumes each emitted item is a VchatResponse, and any other type throws
            // ClassCastException here.
            handleSwitchResult(t as VchatResponse<Any?>)
        }

        override fun onError(e: Throwable) {
            presenter.getView()?.updateMatchState(false, true)
        }

        override fun onComplete() {
            //do nothing
        }

        private fun handleSwitchResult(data: VchatResponse<Any?>) {
            // A refused update is reported as onError reports a failure. Guide mode follows the
            // requested state once the server accepts it.
            if (!data.isOk()) {
                presenter.getView()?.updateMatchState(false, true)
                return
            }
            // For example, a successful type 2 turns guide mode off and then calls
            // updateMatchState(false, false).
            LoveMatchGuideHelper.setGuideMode(type == 1)
            if (type == 1) {
                presenter.getView()?.updateMatchState(true, false)
            } else if (type == 2) {
                presenter.getView()?.updateMatchState(false, false)
            }
        }
    }
}
