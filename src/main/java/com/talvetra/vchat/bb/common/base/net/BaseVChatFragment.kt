/*
 * Base fragment for presenter-driven screens. It hands the root view to subclasses through
 * onViewAdded and creates a LoadingDialog once the view is ready. It also keeps a LifeHolder
 * observing the fragment lifecycle from onCreate until onDestroyView.
 */
package com.talvetra.vchat.bb.common.base.net

import android.os.Bundle
import android.view.View

import com.talvetra.vchat.bb.common.lifecycle.LifeHolder
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.basemvp.BaseMvpFragment
import com.talvetra.vchat.framework.basemvp.BasePresenter
import com.talvetra.vchat.framework.basemvp.MvpMarker
import com.talvetra.vchat.framework.basemvp.MvpPresenter

abstract class BaseVChatFragment<Presenter : BasePresenter<out MvpMarker, out MvpPresenter>> : BaseMvpFragment<Presenter>() {

    private var lifeHolder: LifeHolder = LifeHolder()

    override fun initViews() {
        // rootView must already be set when initViews runs, or this throws.
        onViewAdded(rootView!!)
    }

    open fun onViewAdded(view: View) {}


    override fun onViewReady() {
        // context!! throws if the fragment is not attached when onViewReady is called.
        dialog = LoadingDialog(context!!)
    }

    open fun showMessage(message: String?) {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(lifeHolder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(lifeHolder)
    }

}
