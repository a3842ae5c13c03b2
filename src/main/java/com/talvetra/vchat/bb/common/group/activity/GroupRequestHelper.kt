/*
 * Sends group checks to the GroupApi service and passes their outcome to a ResponseCallback. Each
 * public method ignores a null or empty map, creates the service the first time it is needed and
 * keeps it in a field that both calls share. It then runs the request on the io scheduler and
 * delivers results on the Android main thread. The private observers map the Rx lifecycle onto the
 * callback: subscribing shows loading, each emitted value is cast to VchatResponse and passed to
 * onSuccess, an error calls onError, and completion dismisses loading.
 */
package com.talvetra.vchat.bb.common.group.activity

import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.group.api.request.GroupApi
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GroupRequestHelper {
    /**
     * Holds the patch redirect checked by the outer class's methods; each nested observer declares
     * its own.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Null until the first request with a non-empty map; later calls reuse the same instance.
     */
    private var service: GroupApi? = null

    fun checkGroupChat(map: Map<String, String>?, callback: ResponseCallback<Any>?) {
        // When PatchProxy reports the call as supported, the method returns at once and the
        // request is not sent.
        if (PatchProxy.proxy(arrayOf<Any?>(map, callback), this, changeQuickRedirect, false, 17837, arrayOf(MutableMap::class.java, ResponseCallback::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty map returns silently: no request is sent, the callback is never called
        // and no loading is shown.
        if (map.isNullOrEmpty()) {
            return
        }
        if (this.service == null) {
            this.service = ServiceLocator.instance.createDefaultService(GroupApi::class.java)
        }
        // The network work runs on the io scheduler. onNext, onError and onComplete reach the
        // observer on the main thread, while onSubscribe runs on the calling thread.
        this.service!!.checkGroupChat(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ObjectObserver(callback))
    }

    fun checkFamilyGroup(map: Map<String, String>?, callback: ResponseCallback<Boolean>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(map, callback), this, changeQuickRedirect, false, 17838, arrayOf(MutableMap::class.java, ResponseCallback::class.java), Void.TYPE).isSupported) {
            return
        }
        if (map.isNullOrEmpty()) {
            return
        }
        if (this.service == null) {
            this.service = ServiceLocator.instance.createDefaultService(GroupApi::class.java)
        }
        // Same flow as checkGroupChat, except that the Boolean observer passes the response on
        // typed as VchatResponse<Boolean>.
        this.service!!.checkFamilyGroup(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(BooleanObserver(callback))
    }

    /**
     * The cast in onNext checks only the VchatResponse type at run time, because the Boolean type
     * argument is erased.
     */
    private class BooleanObserver internal constructor(private val callback: ResponseCallback<Boolean>?) : Observer<Any> {

        override fun onSubscribe(disposable: Disposable) {
            if (PatchProxy.proxy(arrayOf<Any>(disposable), this, changeQuickRedirect, false, 17839, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                return
            }
            callback?.showLoading()
        }

        override fun onNext(value: Any) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 17843, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                return
            }
            handleResponse(value as VchatResponse<Boolean>)
        }

        fun handleResponse(response: VchatResponse<Boolean>) {
            if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 17840, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            callback?.onSuccess(response)
        }

        override fun onError(e: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 17841, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            callback?.onError()
        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17842, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return
            }
            // Runs after the stream finishes without error and closes the loading state opened in
            // onSubscribe.
            callback?.dissMissLoading()
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Same lifecycle as BooleanObserver, passing the response on untyped as VchatResponse<Any> for
     * checkGroupChat.
     */
    private class ObjectObserver internal constructor(private val callback: ResponseCallback<Any>?) : Observer<Any> {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onSubscribe(disposable: Disposable) {
            if (PatchProxy.proxy(arrayOf<Any>(disposable), this, changeQuickRedirect, false, 17844, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                return
            }
            callback?.showLoading()
        }

        override fun onNext(value: Any) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 17848, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                return
            }
            handleResponse(value as VchatResponse<Any>)
        }

        fun handleResponse(response: VchatResponse<Any>) {
            if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 17845, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            callback?.onSuccess(response)
        }

        override fun onError(e: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 17846, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            callback?.onError()
        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17847, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return
            }
            callback?.dissMissLoading()
        }
    }
}
