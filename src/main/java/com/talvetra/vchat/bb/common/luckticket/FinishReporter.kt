/*
 * Asks the server how many luck tickets the user holds and, if the count is positive, opens the
 * luck ticket tips dialog with the caller's web URL and top margin. report builds the roulette
 * service and runs the request on an IO thread. It hands the response to a ResponseObserver on the
 * main thread, which carries both arguments on to LuckTicketTipsHelper. Each method first offers
 * its call to PatchProxy with its class's changeQuickRedirect; when the proxy reports the call as
 * supported, the method returns without running its own body.
 */
package com.talvetra.vchat.bb.common.luckticket

import com.talvetra.vchat.app.common.api.response.RouletteLuckTicketNumberResponse
import com.talvetra.vchat.bb.common.api.service.RouletteApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FinishReporter {

    companion object {

        /**
         * While this stays null, the proxy checks in this class report no support and every method
         * runs its normal body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun report(webUrl: String, marginTop: Int) {
        if (
            PatchProxy.proxy(
                arrayOf<Any?>(webUrl, marginTop),
                this,
                changeQuickRedirect,
                false,
                18819,
                arrayOf<Class<*>>(String::class.java, Int::class.java),
                Void.TYPE)
                .isSupported
        ) {
            return
        }
        // The response is observed on the main thread because a positive count leads straight to
        // showing a dialog, which must happen on the UI thread.
        ServiceLocator.instance.createDefaultService(RouletteApi::class.java)
            .getLuckTicketNumber()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseObserver(webUrl, marginTop))
    }

    // Shows the luck ticket tips once the server reports at least one ticket
    class ResponseObserver internal constructor(private val webUrl: String, private val marginTop: Int) :
        Observer<Any> {

        companion object {

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * The Disposable is not stored, so this observer never cancels the request itself.
         */
        override fun onSubscribe(d: Disposable) {
            if (
                PatchProxy.proxy(
                    arrayOf<Any?>(d),
                    this,
                    changeQuickRedirect,
                    false,
                    18820,
                    arrayOf<Class<*>>(Disposable::class.java),
                    Void.TYPE)
                    .isSupported
            ) {
                return
            }
        }

        override fun onNext(o: Any) {
            if (
                PatchProxy.proxy(
                    arrayOf<Any?>(o),
                    this,
                    changeQuickRedirect,
                    false,
                    18823,
                    arrayOf<Class<*>>(Any::class.java),
                    Void.TYPE)
                    .isSupported
            ) {

                return
            }
            // The observer is typed to Any, so the emitted value is cast to the response type
            // before handleResponse decides whether to show the tips.
            @Suppress("UNCHECKED_CAST")
            handleResponse(o as VchatResponse<RouletteLuckTicketNumberResponse>)
        }


        fun handleResponse(response: VchatResponse<RouletteLuckTicketNumberResponse>) {
            if (
                PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    18821,
                    arrayOf<Class<*>>(VchatResponse::class.java),
                    Void.TYPE)
                    .isSupported
            ) {
                return
            }
            // Only a successful response counts, and a null data or null count falls back to 0.
            // For example, a count of 3 opens the tips, while 0 or missing data shows nothing.
            if (response.isOk) {
                val data = response.data
                if (data?.luckTicketNum ?: 0 > 0) {
                    LuckTicketTipsHelper.show(webUrl, marginTop)
                }
            }
        }

        /**
         * Errors end here after the patch check, so a failed request shows no tips and nothing
         * reaches the caller of report.
         */
        override fun onError(e: Throwable) {
            if (
                PatchProxy.proxy(
                    arrayOf<Any?>(e),
                    this,
                    changeQuickRedirect,
                    false,
                    18822,
                    arrayOf<Class<*>>(Throwable::class.java),
                    Void.TYPE)
                    .isSupported
            ) {
                return
            }
        }

        override fun onComplete() {}
    }
}
