/*
 * Asks the user to confirm removing a follower. Each button dismisses the dialog first and then
 * reports the choice to the Callback2 passed to setCallback. Only the cancel path goes through the
 * double-click guard.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.view.View
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor

class RemoveFollowerTipDialogFragment : BaseDialogFragment() {

    /**
     * When this is null, both buttons only dismiss the dialog.
     */
    private var callback: Callback2?= null

    companion object {
        private fun onCancelClick(fragment: RemoveFollowerTipDialogFragment, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            fragment.dismissAllowingStateLoss()
            fragment.callback?.onCancel()
        }

        private fun onConfirmClick(fragment: RemoveFollowerTipDialogFragment, view: View) {
            // There is no double-click guard here, unlike onCancelClick, so a fast second tap
            // could call onConfirm again.
            fragment.dismissAllowingStateLoss()
            fragment.callback?.onConfirm()
        }
    }

    fun setCallback(callback: Callback2?) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.profile_dialog_remove_follower_tips
    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle
    override fun getWindowHeight(): Int {
        // The flag is set before calling super, so the base class computes its height with the
        // flag already on.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()
        contentView?.findViewById<View>(R.id.remove_follower_cancel)?.setOnClickListener {
            onCancelClick(this@RemoveFollowerTipDialogFragment, it)
        }
        contentView?.findViewById<View>(R.id.remove_follower_confirm)?.setOnClickListener {
            onConfirmClick(this@RemoveFollowerTipDialogFragment, it)
        }
    }

    interface Callback2 {
        fun onCancel()
        fun onConfirm()
    }
}
