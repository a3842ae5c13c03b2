/*
 * Shows a full-screen guide dialog under a fixed tag and closes it again. show always adds a new
 * instance without checking for an existing one. dismiss finds the dialog by that tag and closes
 * it only if it is attached. Inside the dialog, a debounced tap on the background or a tap on the
 * confirm button closes it.
 */
package com.talvetra.vchat.module_room.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomFlowGuideDialog : BaseFullFadeDialogFragment() {

    companion object {

        /**
         * 展示弹窗
         */
        fun show(fragmentManager: FragmentManager?) {
            // A null manager makes this a no-op, and nothing is returned to the caller.
            if (fragmentManager == null) return

            val dialog = RoomFlowGuideDialog()
            dialog.show(fragmentManager, "RoomFlowGuideDialog")
        }

        fun dismiss(fragmentManager: FragmentManager?) {
            // The safe cast ignores any other fragment registered under the same tag.
            val dialog = fragmentManager?.findFragmentByTag("RoomFlowGuideDialog") as? RoomFlowGuideDialog
            if (dialog != null && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
        }

        /**
         * 点击弹窗背景
         */
        private fun onDialogClick(dialog: RoomFlowGuideDialog, view: View) {
            // Repeated background taps rejected by the interceptor are dropped, while the confirm
            // button closes the dialog without debouncing.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            dialog.dismissAllowingStateLoss()
        }

        /**
         * 点击确定按钮
         */
        private fun onConfirmClick(dialog: RoomFlowGuideDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_flow_guide
    }

    override fun initData() {
        contentView?.setOnClickListener { onDialogClick(this, it) }
        // The confirm button is looked up from contentView; if the layout lacks it, only the
        // background closes the dialog.
        contentView?.findViewById<View>(R.id.common_confirm_dialog_confirm)?.setOnClickListener { onConfirmClick(this, it) }
    }
}
