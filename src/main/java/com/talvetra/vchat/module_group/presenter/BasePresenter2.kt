/*
 * Holds an optional ChatSessionListView for subclasses to read through getView. setView stores it
 * unless PatchProxy reports the call as supported, and detachView clears it. getView returns null
 * before the first setView and after detachView.
 */
package com.talvetra.vchat.module_group.presenter

import com.talvetra.vchat.module_group.callback.ChatSessionListView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

abstract class BasePresenter2 {

    /**
     * Null until setView succeeds and again after detachView, so callers of getView must handle
     * null.
     */
    private var attachedView: ChatSessionListView? = null

    fun getView(): ChatSessionListView? {
        return attachedView
    }

    abstract fun onDestroy()

    open fun setView(view: ChatSessionListView) {
        if (PatchProxy.proxy(
                arrayOf(view),
                this,
                changeQuickRedirect,
                false,
                32213,
                arrayOf(ChatSessionListView::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        this.attachedView = view
    }

    open fun detachView() {
        this.attachedView = null
    }

    companion object {
        /**
         * Read by the PatchProxy check in setView; setView only assigns the view when that check
         * does not report the call as supported.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
