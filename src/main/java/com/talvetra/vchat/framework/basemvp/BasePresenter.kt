/*
 * Holds a view and a model for one screen and tags each subscription it starts so they can be
 * cancelled together. attachView stores the view and builds a new model from the subclass's first
 * generic argument, while attachViewAndModel takes a ready model instead. subscribe hands the
 * stream to ThreadPool under tag. detachView first cancels everything under that tag, then clears
 * view and model, so a later attachView creates a fresh model. Each method first offers itself to
 * PatchProxy and returns a patch's result when one supports it.
 */
package com.talvetra.vchat.framework.basemvp

import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GenericTypeUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Presenter基类
 */
abstract class BasePresenter<Model : MvpMarker, View : MvpPresenter> {
    private var view: MvpPresenter? = null
    private var model: MvpMarker? = null
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    fun attachView(view: MvpPresenter) {
        val patch = PatchProxy.proxy(
                arrayOf<Any?>(view),
                this,
                changeQuickRedirect,
                false,
                25066,
                arrayOf<Class<*>>(MvpPresenter::class.java),
                Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        // BaseMvpFragment calls this again after each view recreation, so each attach builds a new
        // model instance rather than reusing the one detachView dropped.
        this.view = view
        // the model type is the first generic argument of the subclass
        model = GenericTypeUtils.getT<MvpMarker>(this, 0)
    }

    fun attachViewAndModel(view: MvpPresenter, model: MvpMarker) {
        val patch = PatchProxy.proxy(
                arrayOf<Any?>(view, model),
                this,
                changeQuickRedirect,
                false,
                25067,
                arrayOf<Class<*>>(MvpPresenter::class.java, MvpMarker::class.java),
                Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        this.view = view
        this.model = model
    }

    fun <T> subscribe(
            observable: Flowable<T>,
            observer: DisposableSubscriber<T>
    ): DisposableSubscriber<T> {
        val patch = PatchProxy.proxy(
                arrayOf<Any?>(observable, observer), this, changeQuickRedirect, false, 25068,
                arrayOf<Class<*>>(Flowable::class.java, DisposableSubscriber::class.java),
                DisposableSubscriber::class.java
        )
        if (patch.isSupported) {
            return patch.result as DisposableSubscriber<T>
        }
        // Registering under tag is what lets cancelRequests and detachView dispose this subscriber
        // later; the !! throws if ThreadPool returns null.
        return ThreadPool.subscribeWithTag(tag, observable, observer)!!
    }

    fun cancelRequests() {
        val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25070,
                arrayOf<Class<*>>(), Void.TYPE)
        if (patch.isSupported) {
            return
        }
        ThreadPool.disposeByTag(tag)
    }

    open val tag: String
        get() {
            val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25071,
                    arrayOf<Class<*>>(), String::class.java)
            if (patch.isSupported) {
                return patch.result as String
            }
            // Class name plus hashCode, e.g. a LoginPresenter with hashCode 12345 gets
            // "LoginPresenter12345", so two live instances of one presenter class normally cancel
            // only their own requests.
            return javaClass.simpleName + hashCode()
        }

    fun getView(): View {
        val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25072,
                arrayOf<Class<*>>(), MvpPresenter::class.java)
        if (patch.isSupported) {
            return patch.result as View
        }
        // Casts the stored view; after detachView, use getViewIfAttached, which returns null
        // instead.
        return view as View
    }

    /**
     * 这里会控制null问题
     */
    fun getViewIfAttached(): View? {
        val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25073,
                arrayOf<Class<*>>(), MvpPresenter::class.java)
        if (patch.isSupported) {
            return patch.result as View
        }
        val attached = view ?: return null
        return attached as View
    }

    fun getModel(): Model {
        val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25074,
                arrayOf<Class<*>>(), MvpMarker::class.java)
        if (patch.isSupported) {
            return patch.result as Model
        }
        return model as Model
    }

    open fun detachView() {
        val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25075,
                arrayOf<Class<*>>(), Void.TYPE)
        if (patch.isSupported) {
            return
        }
        // Cancels this presenter's tagged requests before dropping view and model, so their
        // callbacks are disposed along with the screen.
        cancelRequests()
        view = null
        model = null
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
