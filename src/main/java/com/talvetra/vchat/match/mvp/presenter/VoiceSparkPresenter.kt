/*
 * Asks the server to play a voice spark by id and hands the returned data to the view. The service
 * is built on first use and then reused. A request is only sent for a non-empty id while the
 * network is available. The view is called only when the response is ok and carries data. Errors
 * and skipped requests produce no callback.
 */
package com.talvetra.vchat.match.mvp.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.match.api.SonicApi
import com.talvetra.vchat.match.model.response.VoiceSonicPlayResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VoiceSparkPresenter : BasePresenter<VoiceSonicView>() {

    private var voiceServiceInstance: SonicApi? = null

    /**
     * Built on first read from the default service factory and cached in voiceServiceInstance.
     */
    private val voiceService: SonicApi
        get() {
            if (voiceServiceInstance == null) {
                voiceServiceInstance = ServiceLocator.instance.createDefaultService(SonicApi::class.java)
            }
            return voiceServiceInstance!!
        }

    fun playVoiceSpark(sonicId: String?) {
        // A null or empty id returns at once, with no request and no callback.
        if (TextUtils.isEmpty(sonicId)) {
            return
        }

        // With no network the call is skipped silently, and the view is not told.
        if (AppEnvironment.isNetworkAvailable()) {
            voiceService.playSonic(sonicId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(objectVchatResponse: Any) {
                            onSuc(objectVchatResponse as VchatResponse<VoiceSonicPlayResponse>)
                        }

                        // Errors are swallowed, so a failed play produces no view callback.
                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }

                        fun onSuc(response: VchatResponse<VoiceSonicPlayResponse>) {
                            // Both conditions must hold. A non-ok response, or one with null data,
                            // is dropped without notifying the view.
                            if (response.isOk() && response.getData() != null) {
                                getView()?.onVoiceSonicPlay(response.getData()!!)
                            }
                        }
                    })
        }
    }
}
