/*
 * Base MVP presenter that holds a nullable reference to its view. attachView stores the view and
 * sets the attached flag, and detachView clears both. getView and getMvpView return the same
 * field.
 */
package com.talvetra.vchat.framework.mvp

import androidx.lifecycle.LifecycleObserver

abstract class BasePresenter<V : MvpView> : LifecycleObserver {
    private var mvpView: V? = null
    private var attached = false

    /**
     * Unlike attachView, this replaces the view without changing the attached flag.
     */
    fun setMvpView(mvpView: V?) {
        this.mvpView = mvpView
    }

    open fun getMvpView(): V? {
        return mvpView
    }

    open fun attachView(mvpView: V) {
        this.mvpView = mvpView
        attached = true
    }

    open fun detachView() {
        mvpView = null
        attached = false
    }

    open fun getView(): V? {
        return mvpView
    }

    // Hook for subclasses; does nothing by default
    open fun start() {
    }
}
