/*
 * Shows a dimmed tips dialog sized to the visible window, with four tap targets. The root layout
 * (repeat taps filtered), the close icon and OK only dismiss. Cancel dismisses, then calls
 * Callback2.onClose if a callback is present. Unlike the numbered variant it logs no clicks, and
 * it has no setter for the callback.
 */
package com.talvetra.vchat.module_im.lovematch.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class LoveMatchCloseTipsDialogFragment : BaseDialogFragment() {

    private var callback: Callback2? = null

    interface Callback2 {

        fun onClose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0.6F)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.dialog_fragment_love_match_close_tips

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    /**
     * The visible display frame gives the usable height. A zero-height frame, for example with no
     * activity attached, falls back to the base class value.
     */
    override fun getWindowHeight(): Int {
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        return if (rect.height() > 0) rect.height() else super.getWindowHeight()
    }

    /**
     * Every lookup is null-safe, so a layout lacking one of these ids leaves that target inert
     * instead of crashing.
     */
    override fun initWidgets() {
        contentView?.findViewById<View>(R.id.loveMatchCloseTipsRootLayout)
            ?.setOnClickListener(::onRootClick)
        contentView?.findViewById<View>(R.id.loveMatchCloseTipsCancelTv)
            ?.setOnClickListener(::onCancelClick)
        contentView?.findViewById<View>(R.id.LoveMatchCloseTipsCloseIv)
            ?.setOnClickListener(::onCloseClick)
        contentView?.findViewById<View>(R.id.loveMatchCloseTipsOkTv)
            ?.setOnClickListener(::onOkClick)
    }

    private fun onRootClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        // Dismissal comes first, and onClose is skipped when callback is null.
        dismissAllowingStateLoss()
        callback?.onClose()
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onOkClick(view: View) {
        dismissAllowingStateLoss()
    }

    companion object
}
