/*
 * Shows a dimmed confirmation dialog sized to the visible window, with three tap targets. The root
 * layout only dismisses, and repeat taps on it are ignored. Cancel logs click "1", dismisses, then
 * calls the Callback2 passed to setCallback. OK logs "2" and dismisses without calling back. The
 * callback is never cleared here.
 */
package com.talvetra.vchat.module_im.lovematch.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class LoveMatchCloseTips2DialogFragment : BaseDialogFragment() {

    private var callback: Callback2? = null

    interface Callback2 {

        fun onClose()
    }

    fun setCallback(callback: Callback2?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Asks for a 0.6 dim behind the dialog before the base class builds the view.
        setDimBehind(true, 0.6F)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.dialog_fragment_love_match_close_tips_2

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    /**
     * An empty frame, for example when no activity is attached and the Rect stays zero, falls back
     * to the base height.
     */
    override fun getWindowHeight(): Int {
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        return if (rect.height() > 0) rect.height() else super.getWindowHeight()
    }

    override fun initWidgets() {
        contentView?.findViewById<View>(R.id.loveMatchCloseTipsRootLayout)
            ?.setOnClickListener(::onRootClick)
        contentView?.findViewById<View>(R.id.loveMatchCloseTipsCancelTv)
            ?.setOnClickListener(::onCancelClick)
        contentView?.findViewById<View>(R.id.loveMatchCloseTipsOkTv)
            ?.setOnClickListener(::onOkClick)
    }

    private fun onRootClick(view: View) {
        // isNoDoubleClick is false for a rapid repeat tap, which is then dropped.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {

        GiftAndRoomLogger.logLovePopupsClick("1")

        dismissAllowingStateLoss()
        // The callback fires after dismissal has started, so it must not rely on this dialog's
        // views.
        callback?.onClose()
    }

    private fun onOkClick(view: View) {

        GiftAndRoomLogger.logLovePopupsClick("2")

        dismissAllowingStateLoss()
    }

    companion object
}
