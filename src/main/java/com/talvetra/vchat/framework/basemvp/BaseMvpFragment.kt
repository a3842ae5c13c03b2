/*
 * Ties a fragment's lifecycle to a presenter built by reflection from the subclass's first generic
 * argument. onAttach creates the presenter and attaches the fragment as its view. onDestroyView
 * detaches it, which in BasePresenter cancels tagged requests and drops view and model, and sets
 * presenterDetached so the next onCreateView attaches the same presenter again. onViewReady builds
 * the loading dialog that BaseSubscriber shows and dismisses through the view. Each method first
 * offers itself to PatchProxy, and the body is skipped when a registered patch supports it.
 */
package com.talvetra.vchat.framework.basemvp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvetra.vchat.framework.base.BaseFragment
import com.talvetra.vchat.framework.ui.dialog.LoadingDialog
import com.talvetra.vchat.framework.util.GenericTypeUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Fragment的mvp基类
 */
abstract class BaseMvpFragment<Presenter : BasePresenter<out MvpMarker, out MvpPresenter>> :
        BaseFragment(), MvpPresenter {
    /**
     * Null until onAttach runs; only this class assigns it, so subclasses can read it but not
     * replace it.
     */
    var presenter: Presenter? = null
        private set

    /**
     * Stays false on first creation, because onAttach has already attached the presenter and a
     * second attach is not wanted.
     */
    private var presenterDetached = false

    override fun onAttach(context: Context) {
        val patch = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 25058,
                arrayOf<Class<*>>(Context::class.java), Void.TYPE)
        if (patch.isSupported) {
            return
        }
        super.onAttach(context)
        initPresenter()
    }

    private fun initPresenter() {
        val patch2 = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25059,
                arrayOf<Class<*>>(), Void.TYPE)
        if (patch2.isSupported) {
            return
        }
        // the presenter type is the first generic argument of the subclass
        val instance = GenericTypeUtils.getT<Any>(this, 0)
        // Unchecked cast: if the lookup yields null, presenter stays null and the later
        // presenter?. calls and null check do nothing.
        presenter = instance as Presenter?
        presenter?.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view recreated from the back stack gets no new onAttach, so the presenter is attached
        // again before initViews runs.
        if (presenterDetached) {
            presenterDetached = false
            presenter?.attachView(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady() {
        val patch3 = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25061,
                arrayOf<Class<*>>(), Void.TYPE)
        if (patch3.isSupported) {
            return
        }
        // context!! throws if the fragment is not attached when the view becomes ready.
        dialog = LoadingDialog(context!!)
    }

    override fun onDestroyView() {
        val patch4 = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                25062,
                arrayOf<Class<*>>(),
                Void.TYPE
        )
        if (patch4.isSupported) {
            return
        }
        super.onDestroyView()
        if (presenter != null) {
            presenter!!.detachView()
            presenterDetached = true
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
