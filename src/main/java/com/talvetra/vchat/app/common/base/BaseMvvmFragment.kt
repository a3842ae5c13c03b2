package com.talvetra.vchat.app.common.base

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.chat.common.util.LifecycleInjector

/**
 * Base of the MVVM pages: inflates getLayoutId() and, once the view exists, runs the set-up hooks
 * in the order of BaseMvvmActivity (arguments, views, listeners, observers, data). It also tells
 * a page when it becomes visible to the user or stops being so (resume and pause while not
 * hidden, and hide or show in a tab), with onLazyInit before the first visible call.
 * Loading is shown in the same LoadingDialog as BaseMvvmActivity.
 */
abstract class BaseMvvmFragment : Fragment() {
    /** The context of the host activity, set while the page is attached. */
    protected var mContext: Context? = null
    /** The inflated layout, set in onCreateView and cleared with the view. */
    protected var rootView: View? = null
    /**
     * Made on the first showLoading and dropped together with the view.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays true for the fragment's whole life, so onLazyInit runs once per instance, not once per
     * view.
     */
    private var lazyInitDone = false
    /**
     * The last visibility given to the page; dispatchVisible ignores repeats of it.
     */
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

    /** Reads the page's own parameters; called first, before initArguments. */
    open fun initParams() {}

    /** Finds the views of the inflated layout; called with it before initViews. */
    open fun bindViews(view: View?) {}

    /** Registers the page's event subscribers; called after initListeners. */
    open fun registerSubscribers() {}

    /** Reloads the page when its data is stale; called each time the page becomes visible. */
    open fun refreshIfNeeded() {}

    /** Releases what the page's views hold; called when the view is destroyed. */
    open fun onReleaseView() {}

    /** Called from onCreate with the saved state. */
    open fun onFragmentCreated(savedInstanceState: Bundle?) {}

    /** Called once the view's saved state is restored (null when there was none). */
    open fun onRestoreState(savedInstanceState: Bundle?) {}

    /** Observes the page's view models; called after initObservers. */
    open fun observeViewModel() {}

    /** Observes the view model's loading state; called after observeViewModel. */
    open fun observeLoadingState() {}

    /** Observes the page's data and starts its first load; called after initData. */
    open fun observeAndLoadData() {}

    /** Called after the loading dialog is hidden. */
    open fun onStopLoading() {}

    /** Reloads the page, as a pull to refresh does. */
    open fun onRefresh() {}

    /** Scrolls the page back to its top and reloads it. */
    open fun refreshToTop() {}

    /** Called each time the fragment resumes, before the visibility callbacks. */
    open fun onFragmentResume() {}

    /** Called each time the fragment pauses, before the visibility callbacks. */
    open fun onPauseFragment() {}

    /** Shows the loading dialog; may be called from any thread, a showing dialog is left alone. */
    open fun showLoading() {
        val host = activity ?: return
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(host)
        }
        // Clears any tip an earlier caller left, on every call.
        loadingDialog?.setTip(null)
        host.runOnUiThread {
            val dialog = loadingDialog ?: return@runOnUiThread
            // Showing on the window of a finishing activity can throw; the check and the catch
            // keep such a call from crashing.
            if (dialog.isShowing || host.isFinishing) {
                return@runOnUiThread
            }
            try {
                dialog.show()
            } catch (ignore: Exception) {
            }
        }
    }

    /** Hides the loading dialog (right away on the main thread, else posted to it). */
    open fun hideLoading() {
        // Before any showLoading there is no dialog, and onStopLoading is not called.
        val dialog = loadingDialog ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Called even when the dialog was not showing.
            onStopLoading()
            return
        }
        // Off the main thread with no activity, nothing is hidden and onStopLoading is not called.
        activity?.runOnUiThread {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onStopLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen's @AutoInjected event subscribers follow its lifecycle, as in the other base screens.
        LifecycleInjector.injectEventObservers(this)
        onFragmentCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        // With layout id 0 no view is made, so onViewCreated and its hooks never run.
        rootView = if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for every new view, for example on return from the back stack, so these hooks may
        // run more than once per fragment. The order is params, arguments, bindViews, data, views,
        // listeners, subscribers, observers, loading state, then the first load.
        initParams()
        initArguments(arguments)
        bindViews(view)
        // the relation lists create the presenter and adapter that their initViews hands to the list here
        initData()
        initViews()
        initListeners()
        registerSubscribers()
        initObservers()
        observeViewModel()
        observeLoadingState()
        observeAndLoadData()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        onRestoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        onFragmentResume()
        // A hidden fragment in a tab stays invisible until onHiddenChanged shows it.
        if (!isHidden) {
            dispatchVisible(true)
        }
    }

    override fun onPause() {
        super.onPause()
        onPauseFragment()
        // Sent even when hidden; dispatchVisible drops it if the page was already invisible.
        dispatchVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While paused the change is not reported; the next onResume reads isHidden instead.
        if (isResumed) {
            dispatchVisible(!hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onReleaseView()
        // Dismisses a showing dialog before the reference to it is dropped.
        hideLoading()
        loadingDialog = null
        rootView = null
        // Lets the first resume of the next view report visible again.
        fragmentVisible = false
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    private fun dispatchVisible(visible: Boolean) {
        // Skips repeats, such as onPause after the page was already hidden.
        if (visible == fragmentVisible) {
            return
        }
        fragmentVisible = visible
        if (visible) {
            if (!lazyInitDone) {
                // Set before the call, so onLazyInit runs only once.
                lazyInitDone = true
                onLazyInit()
            }
            onFragmentVisible()
            // Follows onFragmentVisible on every visible call, the first one included.
            refreshIfNeeded()
        } else {
            onFragmentInvisible()
        }
    }
}
