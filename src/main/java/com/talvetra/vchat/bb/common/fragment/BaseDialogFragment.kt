/*
 * A full-width dialog fragment pinned to the bottom of the screen; subclasses supply a layout id
 * and override setup hooks. onCreateView inflates that layout and configures the dialog window
 * from flags set through the setters: dimming, a transparent status bar, window height and bottom
 * inset. Those setters therefore only take effect if called before the view is created. After
 * creation, onViewCreated runs onViewReady, initData, initWidgets and initListeners in that order.
 * show, showNow and dismiss catch and log exceptions, and a lazily built loading dialog can be
 * shown, and dismissed from any thread.
 */
package com.talvetra.vchat.bb.common.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.lifecycle.LifeHolder
import com.talvetra.vchat.chat.common.util.LifecycleInjector
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Observes this fragment's lifecycle from onCreate until onDestroy removes it.
     */
    val lifeHolder by lazy { LifeHolder() }

    /**
     * Built on first use; falls back to the application-wide context if the fragment has no
     * context at that moment.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(context ?: AppEnvironment.context) }

    var contentView: View? = null
        private set

    var attachedContext: Context? = null
        private set

    private var dimBehind = false
    private var dimAmount: Float = 0f
    private var statusBarTransparent = false
    private var useWindowHeight = false
    private var useBottomInset = false

    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setUseWindowHeight(useWindowHeight: Boolean) {
        this.useWindowHeight = useWindowHeight
    }

    fun setUseBottomInset(useBottomInset: Boolean) {
        this.useBottomInset = useBottomInset
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }


    open fun onViewReady(view: View) {}

    open fun initData() {}

    open fun initWidgets() {}

    open fun initListeners() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, ahead of any lifecycle work done there.
        LifecycleInjector.injectEventObservers(this)
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(lifeHolder)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(lifeHolder)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCanceledOnTouchOutside(true)
        //without title bar
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // attachToRoot is false because the dialog adds the returned view to its own window.
        contentView = inflater.inflate(getLayoutId(), container, false)

        //without padding
        val window = dialog?.window
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val attributes = window?.attributes
        attributes?.gravity = Gravity.BOTTOM
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // MATCH_PARENT is -1, so it passes this check; only an override returning 0 leaves the
        // window's default height. getWindowHeight recomputes the visible frame on each of its two
        // calls.
        if (getWindowHeight() != 0 && attributes != null)
            attributes.height = getWindowHeight()
        attributes?.windowAnimations = getAnimationStyle()
        // Without setDimBehind(true, ...), the window keeps the dim amount from its theme.
        if (dimBehind) attributes?.dimAmount = dimAmount
        window?.attributes = attributes

        if (statusBarTransparent && window != null) {
            DeviceInfo.setStatusBarTransparent(window, true)
        }

        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)

        initData()
        initWidgets()
        initListeners()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The external listener runs before the fragment's own dismiss handling.
        dismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            // The remove transaction is committed before show adds its own. A repeated show of the
            // same instance therefore starts from a removed state rather than an already-added
            // one.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
            VLog.error("FragmentManager", e.toString())
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
            VLog.error("FragmentManager", e.toString())
        }
    }

    override fun dismiss() {
        try {
            // Always uses the state-loss variant, so calling it after state is saved does not
            // fail, but the dismissal may not survive a state restore.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Height taken from the activity's visible display frame when enabled, otherwise MATCH_PARENT
    open fun getWindowHeight(): Int =
            if (!useWindowHeight) ViewGroup.LayoutParams.MATCH_PARENT else {
                val rect = Rect()
                activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
                // Example: a visible frame with top 80 and bottom 2200 gives 2200 with the bottom
                // inset and 2120 without it. An empty rect, as when there is no activity window,
                // gives MATCH_PARENT.
                when {
                    useBottomInset && rect.bottom > 0 -> rect.bottom
                    rect.height() > 0 -> rect.height()
                    else -> ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

    open fun getAnimationStyle() = R.style.bbc_CaxFullDialogAnimationStyle

    fun getInflatedView(): View? = contentView

    fun setDimBehind(dimBehind: Boolean, dimAmount: Float) {
        this.dimBehind = dimBehind
        this.dimAmount = dimAmount

    }

    fun setStatusBarTransparent(statusBarTransparent: Boolean) {
        this.statusBarTransparent = statusBarTransparent
    }

    fun setNonNullDismissListener(listener: DialogInterface.OnDismissListener?) {
        // Unlike setDismissListener, a null argument keeps the current listener.
        if (listener == null) return
        dismissListener = listener
    }

    open fun showLoadingDefault() {
        showLoadingWithTip(null)
    }

    open fun showLoadingWithTip(tip: String?) {
        runCatching {
            loadingDialog.setTip(tip)
            // The tip is always applied, but the dialog is not shown while the app is in the
            // background or when it is already visible.
            if (!ActivityTracker.isInBackground && !loadingDialog.isShowing) {
                // Only a cancelable fragment makes the loading dialog cancelable and clears its
                // key listener; otherwise the dialog keeps its own settings.
                if (isCancelable){
                    loadingDialog.setCancelable(true)
                    loadingDialog.setOnKeyListener(null)
                }
                loadingDialog.show()
            }

        }
    }

    open fun dismissLoading() {
        runCatching {
            // Off the main looper, the dismiss is posted to DeviceInfo's handler, and the showing
            // check runs again when the posted block executes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (loadingDialog.isShowing)
                    loadingDialog.dismiss()
            } else {
                DeviceInfo.getHandler().post {
                    if (loadingDialog.isShowing)
                        loadingDialog.dismiss()
                }
            }
        }
    }
}
