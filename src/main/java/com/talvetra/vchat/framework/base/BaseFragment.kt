/*
 * Base fragment that parses arguments on attach and inflates getLayoutId() once per view lifetime,
 * running initViews only on that inflation. After the view is created, it calls onViewReady and
 * then initData. A destroyed flag is cleared on attach and on view creation and set in
 * onDestroyView. isAlive combines that flag with the host activity's finishing state. The dialog
 * helpers show or dismiss whatever dialog is assigned.
 */
package com.talvetra.vchat.framework.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class BaseFragment : Fragment() {

    lateinit var TAG: String

    var dialog: Dialog? = null

    private var destroyed = false

    var rootView: View? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        destroyed = false
        TAG = javaClass.simpleName
        parseArguments(arguments)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        destroyed = false
        // onDestroyView nulls rootView, so each new view lifetime inflates again and re-runs
        // initViews.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false)
            initViews()
        } else {
            // A reused root view may still sit in an old parent, and a View can have only one
            // parent, so it is detached before being returned.
            if (rootView?.parent != null) {
                (rootView?.parent as ViewGroup).removeView(rootView)
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
        rootView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onViewReady()
        // onViewReady runs before initData, and both run after initViews from onCreateView.
        initData()
    }

    open fun onViewReady() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    fun onVisible() {

    }

    fun onInvisible() {

    }

    abstract fun parseArguments(args: Bundle?)

    abstract fun initViews()

    abstract fun getLayoutId(): Int

    abstract fun initData()


    /**
     * fragment是否仍存活（宿主未在结束且视图未销毁）
     * */
    fun isAlive(): Boolean {
        val activity: FragmentActivity? = getActivity()
        // When the fragment is not attached to an activity, getActivity() is null and this returns false.
        return activity != null && (!activity.isFinishing) && !destroyed
    }

    fun showDialog() {
        try {
            // With a null dialog, !! throws and the empty catch swallows the exception, so the
            // call does nothing; dismissDialog behaves the same way.
            if (!dialog!!.isShowing) {
                dialog?.show()
            }
        } catch (e: Exception) {
        }
    }

    fun dismissDialog() {
        try {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
        }
    }
}
