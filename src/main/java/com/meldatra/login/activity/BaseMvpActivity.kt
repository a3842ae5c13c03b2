package com.meldatra.login.activity

import com.talvetra.vchat.framework.base.BaseActivity
import com.talvetra.vchat.framework.basemvp.BasePresenter
import com.talvetra.vchat.framework.basemvp.MvpMarker
import com.talvetra.vchat.framework.basemvp.MvpPresenter
import com.talvetra.vchat.framework.ui.dialog.LoadingDialog
import com.talvetra.vchat.framework.util.GenericTypeUtils

/**
 * Activity counterpart of BaseMvpFragment: the presenter is the subclass's first generic argument,
 * attached once the content view is set; the init hooks then run in a fixed order.
 */
abstract class BaseMvpActivity<Presenter : BasePresenter<out MvpMarker, out MvpPresenter>> :
        BaseActivity(), MvpPresenter {

    var presenter: Presenter? = null

    override fun onContentReady() {
        @Suppress("UNCHECKED_CAST")
        presenter = GenericTypeUtils.getT<Any>(this, 0) as Presenter?
        presenter?.attachView(this)
        dialog = LoadingDialog(this)
        // The hooks run after attachView, so they may already call the presenter.
        initView()
        initData()
        initListener()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy; the presenter field itself stays set.
        presenter?.detachView()
    }
}
