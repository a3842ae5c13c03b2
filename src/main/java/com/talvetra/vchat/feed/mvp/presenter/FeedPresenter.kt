/*
 * Sends an audio URL through FeedApi.playAudio on the IO scheduler and delivers the result on the
 * Android main thread to FeedResponseObserver. That observer casts each emitted value to
 * VchatResponse and passes it to handleResponse, which, like the other callbacks, has an empty
 * body. The FeedApi service is created on first use and reused after that.
 */
package com.talvetra.vchat.feed.mvp.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.feed.api.FeedApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedPresenter {
    private val feedApiLazy by lazy {
        ServiceLocator.instance.createDefaultService(FeedApi::class.java)
    }

    private fun getFeedApi() = feedApiLazy

    /**
     * 请求Feed
     */
    fun requestFeed(audioUrl: String?) {
        // A null or empty URL returns here, before any service is created or request is made.
        if (TextUtils.isEmpty(audioUrl)) {
            return
        }
        // 开始请求
        getFeedApi()?.playAudio(audioUrl)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(FeedResponseObserver())
    }

    class FeedResponseObserver : Observer<Any> {
        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

        /**
         * A value that is not a VchatResponse makes this cast throw.
         */
        override fun onNext(resp: Any) {
            handleResponse(resp as VchatResponse<Any>)
        }

        override fun onSubscribe(d: Disposable) {
        }

        fun handleResponse(t: VchatResponse<Any>) {
        }
    }
}
