/*
 * Presenter for a WalletView that keeps its own view reference, set through setView and cleared by
 * detachView. It shows a network error message built from a string resource and does nothing when
 * no view is attached.
 */
package com.talvetra.vchat.bb.common.presenter

import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.follow.ProfilePatchHolder
import com.talvetra.vchat.bb.common.view.WalletView
import com.talvetra.vchat.framework.mvp.BasePresenter

class WalletPresenter : BasePresenter<WalletView>() {

    private var walletView: WalletView? = null

    private var walletRepository = ProfilePatchHolder()

    override fun getMvpView(): WalletView? {
        return this.walletView
    }

    override fun setView(mvpView: WalletView) {
        this.walletView = mvpView
    }

    override fun detachView() {
        walletView = null
    }

    /**
     * Uses the view's context to resolve the message, so it must run while a view is attached;
     * otherwise it does nothing.
     */
    override fun showNetError() {
        walletView?.let { view ->
            val ctx = view.context
            val message = ctx.getString(R.string.bbc_net_error)
            view.showError(message)
        }
    }

}
