/*
 * Sends a request to remove a voice by id and reports the outcome to a caller-supplied
 * ResponseCallback. deleteVoice gets the API from a lazily created, cached service. It runs the
 * call on the IO scheduler and delivers the result on the Android main thread to a
 * DeleteVoiceCallback, which turns the response into onSuccess or onError. Every method first asks
 * the Robust PatchProxy whether a patch handles it; when isSupported is true, the patch's result
 * is used and the body below is skipped.
 */
package com.talvetra.vchat.match.mvp.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.api.SonicApi
import com.talvetra.vchat.match.model.response.VoiceDeleteResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VoiceDeletePresenter {

    /**
     * Backing cache for matchApi2. It stays null until the first access creates the service, and
     * later calls reuse that instance.
     */
    private var matchApi: SonicApi? = null

    /**
     * Returns the cached SonicApi, creating it through ServiceLocator's default service factory on
     * first use, so repeated deletes share one instance.
     */
    private val matchApi2: SonicApi
        private get() {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28216, arrayOfNulls<Class<*>>(0), SonicApi::class.java)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as SonicApi
            }
            if (matchApi == null) {
                matchApi = ServiceLocator.instance.createDefaultService(SonicApi::class.java)
            }
            return matchApi!!
        }

    fun deleteVoice(str: String?, responseCallback: ResponseCallback<VoiceDeleteResponse>?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(str, responseCallback), this, changeQuickRedirect, false, 28217, arrayOf<Class<*>>(String::class.java, ResponseCallback::class.java), Void.TYPE)
        if (patchProxyResult.isSupported) {
            return
        }
        // A null or empty id sends no request, and the callback is never called, so the caller
        // receives no response at all in that case.
        if (!TextUtils.isEmpty(str)) {
            // subscribeOn runs the network call on Schedulers.io(), and observeOn delivers onNext
            // and onError on the main thread, so the callback may touch views.
            matchApi2.removeSonic(str!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DeleteVoiceCallback(responseCallback))
        }
    }

    /**
     * Adapts the Rx stream to ResponseCallback. A null callback is allowed and turns every outcome
     * into a no-op.
     */
    private class DeleteVoiceCallback(private val callback: ResponseCallback<VoiceDeleteResponse>?) : Observer<Any> {
        override fun onSubscribe(disposable: Disposable) {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(disposable), this, changeQuickRedirect, false, 28218, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE)
            if (patchProxyResult.isSupported) {
                return
            }
        }

        override fun onNext(any: Any) {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(any), this, changeQuickRedirect, false, 28221, arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            if (patchProxyResult.isSupported) {
                return
            }
            // The stream is typed Any, so the payload is cast here; because of type erasure, only
            // the VchatResponse type itself is checked at runtime, not its VoiceDeleteResponse
            // parameter.
            dispatchResponse(any as VchatResponse<VoiceDeleteResponse>)
        }

        fun dispatchResponse(vchatResponse: VchatResponse<VoiceDeleteResponse>) {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(vchatResponse), this, changeQuickRedirect, false, 28219, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE)
            if (patchProxyResult.isSupported) {
                return
            }
            callback?.let {
                // A response that arrives but is not isOk is also reported through onError, so the
                // callback alone does not tell a server rejection from a transport failure.
                if (vchatResponse.isOk()) {
                    it.onSuccess(vchatResponse)
                } else {
                    it.onError()
                }
            }
        }

        override fun onError(th: Throwable) {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(th), this, changeQuickRedirect, false, 28220, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)
            if (patchProxyResult.isSupported) {
                return
            }
            // Stream or transport errors reach the caller as onError, without the Throwable.
            callback?.onError()
        }

        /**
         * Completion carries no data, because the result was already delivered in onNext.
         */
        override fun onComplete() {}

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
