/*
 * Runs work off the main thread and hands results back to it, using RxJava Flowables subscribed on
 * the io scheduler and observed on the Android main thread, plus a poster bound to the main Looper
 * for plain Runnables. Each subscription is registered in the shared disposableManager, either
 * untagged or under a caller tag. SelfRemovingSubscriber and DelegatingSubscriber unregister
 * themselves when they complete or fail. runAsync and its variants turn a Runnable into a Flowable
 * that runs it and then completes, so an optional Callback2 fires on the main thread once the work
 * has ended. Most methods first ask PatchProxy and skip their own body when a patch handles the
 * call.
 */
package com.talvetra.vchat.framework.thread

import android.os.Looper
import com.galravan.mdlog.MDLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.WeakHashMap

object ThreadPool {

    /**
     * Shared by every caller and by the nested subscribers, which reach it to unregister
     * themselves, so one registry holds all live subscriptions made here.
     */
    private var disposableManager: CompositeDisposable = CompositeDisposable()

    private var subscribers: WeakHashMap<Any, DisposableSubscriber<*>> = WeakHashMap()
    /**
     * Bound to the main Looper, so anything posted through it runs on the main thread whichever
     * thread called.
     */
    private val mainHandler: MainThreadPoster = MainThreadPoster(Looper.getMainLooper())

    /**
     * Completion hook for runAsyncWithCallback and runAsyncWithTag; it is invoked from onComplete,
     * which observeOn places on the main thread.
     */
    interface Callback2 {
        fun callBack()
    }

    @JvmStatic fun getDisposableManager(): CompositeDisposable {
        return disposableManager
    }

    @JvmStatic fun getMainHandler(): MainThreadPoster {
        return mainHandler
    }


    @JvmStatic fun postToMain(runnable: Runnable) {
        // When the proxy reports isSupported, a patch has handled the call and the original post
        // is skipped; the same early-return shape repeats in the methods below.
        if (PatchProxy.proxy(arrayOf<Any?>(runnable), this, changeQuickRedirect, false, 25220, arrayOf<Class<*>>(Runnable::class.java), Void.TYPE).isSupported) {
            return
        }
        mainHandler.post(runnable)
    }


    /**
     * This posts even when the caller is already on the main thread, so the runnable runs on a
     * later loop pass rather than inline; postToMain and postOnMainThread behave the same way.
     */
    @JvmStatic fun runOnMainThread(runnable: Runnable) {
        if (PatchProxy.proxy(arrayOf<Any?>(runnable), this, changeQuickRedirect, false, 25221, arrayOf<Class<*>>(Runnable::class.java), Void.TYPE).isSupported) {
            return
        }
        mainHandler.post(runnable)
    }

    @JvmStatic fun postOnMainThread(runnable: Runnable) {
        if (PatchProxy.proxy(arrayOf<Any?>(runnable), this, changeQuickRedirect, false, 25222, arrayOf<Class<*>>(Runnable::class.java), Void.TYPE).isSupported) {
            return
        }
        mainHandler.post(runnable)
    }

    /**
     * delayMillis counts from now: a value of 500 queues the runnable to run on the main thread
     * about half a second later.
     */
    @JvmStatic fun postToMainDelayed(runnable: Runnable, delayMillis: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(runnable, delayMillis), this, changeQuickRedirect, false, 25223, arrayOf<Class<*>>(Runnable::class.java, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            return
        }
        mainHandler.postDelayed(runnable, delayMillis)
    }


    @JvmStatic fun <T> subscribe(observable: Flowable<T>): Disposable {
        // Upstream work is subscribed on io and items arrive on main, but SelfRemovingSubscriber
        // drops the values, so the caller only gets a Disposable it can use to cancel.
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(observable), this, changeQuickRedirect, false, 25227, arrayOf<Class<*>>(Flowable::class.java), Disposable::class.java)
        if (patch.isSupported) {
            return patch.result as Disposable
        }
        val disposableObserver: DisposableSubscriber<T> = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(SelfRemovingSubscriber<T>())
        disposableManager.add(disposableObserver)
        return disposableObserver as Disposable
    }


    /**
     * subscribeWith returns the caller's own observer unchanged, and it is registered under tag so
     * that disposeByTag(tag) can reach it. Nothing on this path unregisters it when it completes.
     */
    @JvmStatic fun <T> subscribeWithTag(tag: Any, observable: Flowable<T>, observer: DisposableSubscriber<T>): DisposableSubscriber<T>? {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(tag, observable, observer), this, changeQuickRedirect, false, 25228, arrayOf<Class<*>>(Any::class.java, Flowable::class.java, DisposableSubscriber::class.java), DisposableSubscriber::class.java)
        if (patch.isSupported) {
            return patch.result as DisposableSubscriber<T>
        }
        // subscribeOn still moves the subscription to io even though it comes after observeOn,
        // while observeOn moves onNext, onError and onComplete to main.
        val subscriber: DisposableSubscriber<T> = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(observer)
        disposableManager.add(tag, subscriber as Disposable)
        return subscriber
    }

    /**
     * The key handed to disposeKey must be the object the manager received; for
     * subscribeWithObserver that is the returned wrapper, not the caller's observer.
     */
    @JvmStatic fun <T> dispose(subscriber: DisposableSubscriber<T>) {
        if (PatchProxy.proxy(arrayOf<Any?>(subscriber), this, changeQuickRedirect, false, 25229, arrayOf<Class<*>>(DisposableSubscriber::class.java), Void.TYPE).isSupported) {
            return
        }
        disposableManager.disposeKey(subscriber)
    }

    @JvmStatic fun disposeByTag(tag: Any) {
        if (PatchProxy.proxy(arrayOf(tag), this, changeQuickRedirect, false, 25230, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
            return
        }
        disposableManager.remove(tag)
    }


    /**
     * The observer is wrapped in a DelegatingSubscriber so the wrapper can unregister itself after
     * forwarding terminal events; the value returned is that wrapper.
     */
    @JvmStatic fun <T> subscribeWithObserver(observable: Flowable<T>, observer: DisposableSubscriber<T>): DisposableSubscriber<T>? {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(observable, observer), this, changeQuickRedirect, false, 25233, arrayOf<Class<*>>(Flowable::class.java, DisposableSubscriber::class.java), DisposableSubscriber::class.java)
        if (patch.isSupported) {
            return patch.result as DisposableSubscriber<T>
        }
        val subscriber: DisposableSubscriber<T> = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(DelegatingSubscriber<T>(observer))

        disposableManager.add(subscriber as Disposable)
        return subscriber
    }


    @JvmStatic fun runAsync(runnable: Runnable) {
        // Fire-and-forget: with a null callback, completion only unregisters the wrapper.
        runAsyncWithCallback(runnable, null as Callback2?)
    }


    @JvmStatic fun runAsyncWithCallback(runnable: Runnable, callback: Callback2?) {
        // The emitter never emits an item, it only completes, so the ERROR backpressure strategy
        // never has anything to overflow. If runnable throws, Flowable.create routes the exception
        // to onError, and the callback is not called.
        val observable: Flowable<Any> = Flowable.create<Any>(
                FlowableOnSubscribe<Any>({ e: FlowableEmitter<Any> -> ThreadPool.runInEmitter(runnable, e) }), BackpressureStrategy.ERROR)
        subscribeWithObserver<Any>(observable, CallbackSubscriber(callback))
    }

    @JvmStatic
    private fun runInEmitter(runnable: Runnable, e: FlowableEmitter<Any>) {
        // This method is static, so the proxy gets a null target and the static flag set to true.
        if (PatchProxy.proxy(arrayOf<Any?>(runnable, e), null, changeQuickRedirect, true, 25235, arrayOf<Class<*>>(Runnable::class.java, FlowableEmitter::class.java), Void.TYPE).isSupported) {
            return
        }
        // Runs on an io thread; onComplete must follow run so that the callback fires only after
        // the work is done.
        runnable.run()
        e.onComplete()
    }

    @JvmStatic fun runAsyncWithTag(tag: Any, runnable: Runnable, callback: Callback2?) {
        // Unlike runAsyncWithCallback, no DelegatingSubscriber wraps the observer, so the tagged
        // entry stays registered until disposeByTag(tag) removes it.
        val observable: Flowable<Any> = Flowable.create<Any>(FlowableOnSubscribe<Any>({ e: FlowableEmitter<Any> -> runInEmitterWithTag(runnable, e) }), BackpressureStrategy.ERROR)
        subscribeWithTag(tag, observable, TaggedCallbackSubscriber(callback))
    }

    @JvmStatic
    private fun runInEmitterWithTag(runnable: Runnable, e: FlowableEmitter<Any>) {
        if (PatchProxy.proxy(arrayOf<Any?>(runnable, e), null, changeQuickRedirect, true, 25236, arrayOf<Class<*>>(Runnable::class.java, FlowableEmitter::class.java), Void.TYPE).isSupported) {
            return
        }
        runnable.run()
        e.onComplete()
    }

    @JvmStatic fun setThreadName(threadName: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(threadName), this, changeQuickRedirect, false, 25234, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The main thread keeps its own name
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // For example, setThreadName("upload") gives "RCTS-upload". myLooper() is null on
            // threads without a Looper, and those are renamed too. On a pooled io thread the name
            // persists for later tasks that reuse the thread.
            Thread.currentThread().name = "RCTS-" + threadName
        }

    }

    /**
     * Keeps only the subscription bookkeeping: it unregisters itself on the first item, on
     * completion or on error.
     */
    internal class SelfRemovingSubscriber<T> : DisposableSubscriber<T>() {
        override fun onNext(t: T) {
            if (PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 25245, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }
            // Any item ends the subscription's registration at once; its value is ignored.
            onComplete()
        }

        override fun onError(t: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 25243, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            // Errors are only logged here and are not rethrown, so the caller of subscribe never
            // sees them.
            MDLog.e("ThreadPool", "onError ==" + t.message)
            disposableManager.remove(this)
        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25244, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            disposableManager.remove(this)
        }

        companion object {
            /**
             * Each nested class has its own patch hook, separate from the one on ThreadPool.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }


    /**
     * onNext and onError do nothing, so only a normal completion reaches the callback; a failed
     * runnable ends silently here.
     */
    internal class CallbackSubscriber(private val callback: Callback2?) : DisposableSubscriber<Any>() {
        override fun onNext(any: Any) {
            if (PatchProxy.proxy(arrayOf(any), this, changeQuickRedirect, false, 25239, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }

        }

        override fun onError(t: Throwable) {
            if (PatchProxy.proxy(arrayOf(t), this, changeQuickRedirect, false, 25238, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }

        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25237, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            // A null callback is allowed; completion then does nothing here.
            if (callback != null) {
                callback.callBack()
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    /**
     * Behaves like CallbackSubscriber but is subscribed directly as the tagged observer, so it
     * never removes itself from disposableManager.
     */
    internal class TaggedCallbackSubscriber(private val callback: Callback2?) : DisposableSubscriber<Any>() {
        override fun onNext(any: Any) {
            if (PatchProxy.proxy(arrayOf(any), this, changeQuickRedirect, false, 25242, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }

        }

        override fun onError(t: Throwable) {
            if (PatchProxy.proxy(arrayOf(t), this, changeQuickRedirect, false, 25241, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }

        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25240, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            if (callback != null) {
                callback.callBack()
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Forwards every signal to the caller's observer and, on a terminal signal, unregisters
     * itself, because the registry holds this wrapper rather than the observer.
     */
    internal class DelegatingSubscriber<T>(private val observer: DisposableSubscriber<T>) : DisposableSubscriber<T>() {

        override fun onNext(t: T) {
            if (PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 25248, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }
            observer.onNext(t)
        }

        override fun onError(t: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 25246, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            // The observer is notified first, then the error is logged and the wrapper is removed,
            // so the registry entry is cleared after the observer has seen the failure.
            observer.onError(t)
            MDLog.e("ThreadPool", "onError ==" + t.message)
            disposableManager.remove(this)
        }

        override fun onComplete() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25247, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            observer.onComplete()
            // Removal uses this wrapper as the key, matching what subscribeWithObserver added.
            disposableManager.remove(this)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    // Hot-patch hook checked at the start of each patchable method
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
