package com.talvetra.vchat.app.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the MVVM pages: inflates getLayoutId() and, once the view exists, runs the set-up hooks
 * in the order of BaseMvvmActivity (arguments, views, listeners, observers, data). It also tells
 * a page when it becomes visible to the user or stops being so (resume and pause while not
 * hidden, and hide or show in a tab), with onLazyInit before the first visible call.
 */
abstract class BaseMvvmFragment : Fragment() {
    /** The context of the host activity, set while the page is attached. */
    protected var mContext: Context? = null
    private var lazyInitDone = false
    private var fragmentVisible = false

    abstract fun getLayoutId(): Int

    /** Reads the page's arguments; called with the fragment's arguments before initViews. */
    open fun initArguments(bundle: Bundle?) {}

    /** Finds and sets up the views of the inflated layout. */
    open fun initViews() {}

    /** Attaches click and other listeners. */
    open fun initListeners() {}

    /** Starts observing the page's view models. */
    open fun initObservers() {}

    /** Loads the page's first data. */
    open fun initData() {}

    /** Called once, just before the page is visible for the first time. */
    open fun onLazyInit() {}

    /** The page became visible to the user. */
    open fun onFragmentVisible() {}

    /** The page stopped being visible to the user. */
    open fun onFragmentInvisible() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments(arguments)
        initViews()
        initListeners()
        initObservers()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            dispatchVisible(true)
        }
    }

    override fun onPause() {
        super.onPause()
        dispatchVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) {
            dispatchVisible(!hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentVisible = false
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    private fun dispatchVisible(visible: Boolean) {
        if (visible == fragmentVisible) {
            return
        }
        fragmentVisible = visible
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true
                onLazyInit()
            }
            onFragmentVisible()
        } else {
            onFragmentInvisible()
        }
    }
}
