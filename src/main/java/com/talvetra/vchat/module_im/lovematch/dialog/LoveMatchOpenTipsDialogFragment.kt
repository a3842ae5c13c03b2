/*
 * Shows a dimmed tips dialog whose OK button and close icon report to a Callback2, passing the
 * host activity. OK, with repeat taps filtered, calls onConfirm, and close calls onCancel. Each
 * then dismisses. Because dismissAllowingStateLoss clears the callback, each setCallback yields at
 * most one report from these handlers.
 */
package com.talvetra.vchat.module_im.lovematch.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class LoveMatchOpenTipsDialogFragment : BaseDialogFragment() {

    private var callback: Callback2? = null

    interface Callback2 {

        /**
         * The activity argument can be null once the fragment is detached.
         */
        fun onConfirm(activity: FragmentActivity?)
        fun onCancel(activity: FragmentActivity?)
    }

    fun setCallback(callback: Callback2?) {
        this.callback = callback
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Clearing the callback stops the dismissed dialog from holding the caller's object and
        // from reporting again.
        this.callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0.6F)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.dialog_fragment_love_match_open_tips

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        return if (rect.height() > 0) rect.height() else super.getWindowHeight()
    }

    override fun initWidgets() {
        contentView?.findViewById<View>(R.id.loveMatchOpenTipsOkTv)
            ?.setOnClickListener(::onOkClick)
        contentView?.findViewById<View>(R.id.LoveMatchOpenTipsCloseIv)
            ?.setOnClickListener(::onCloseClick)
    }

    private fun onOkClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // The callback must run before dismissal, because dismissal nulls it. Swapping the order
        // would silently skip onConfirm.
        callback?.onConfirm(activity)
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View) {
        callback?.onCancel(activity)
        dismissAllowingStateLoss()
    }

    companion object
}
