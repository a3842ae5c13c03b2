/*
 * Asks the user for a custom relation name in a fade-in dialog and hands the trimmed text to an
 * OnConfirmListener. The input is prefilled from the name passed to show. When that name is null
 * or empty, it falls back to the current auction's relation name, but only if that auction is
 * flagged as using a custom name. Confirm rejects blank input with a toast and otherwise calls the
 * listener without closing the dialog, so dismissing is left to the caller. While the dialog is
 * shown, it keeps the soft keyboard up and moves the host activity out of fullscreen into
 * adjust-resize, and every dismiss path and cancel switch it back.
 */
package com.talvetra.vchat.module_room_template_backyard.dialog

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 后花园房间-自定义关系命名弹窗
 */
class RoomAuctionCustomRelationNameDialog(private val initialName: String? = null) : BaseFullFadeDialogFragment() {

    private var nameInput: EditText? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null

    companion object {
        /**
         * Creates and shows a new dialog on every call without closing one already open under the
         * same tag. The caller sets the listener on the returned instance, and a null fragment
         * manager returns null.
         */
        fun show(fragmentManager: FragmentManager?, initialName: String?): RoomAuctionCustomRelationNameDialog? {
            if (fragmentManager == null) return null
            var dialog = RoomAuctionCustomRelationNameDialog(initialName)
            dialog.show(fragmentManager, "RoomAuctionCustomRelationNameDialog")
            return dialog
        }

        fun dismiss(fragmentManager: FragmentManager?) {
            val fragment = fragmentManager?.findFragmentByTag("RoomAuctionCustomRelationNameDialog")
            if (fragment != null && fragment is RoomAuctionCustomRelationNameDialog && fragment.isAdded) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Stays null unless setListener is called. In that case a valid confirm passes the check and
     * then reaches no one.
     */
    private var listener: OnConfirmListener? = null

    fun setListener(listener1: OnConfirmListener?) {
        this.listener = listener1
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_auction_custom_relation_name
    }

    override fun onViewReady(view: View) {
        nameInput = contentView?.findViewById(R.id.room_auction_custom_relation_name)
        cancelView = contentView?.findViewById(R.id.common_confirm_dialog_cancel)
        confirmView = contentView?.findViewById(R.id.common_confirm_dialog_confirm)
    }

    override fun initWidgets() {
        contentView?.setOnClickListener { v -> onCloseClicked(v) }

        // A name passed in takes priority, and the current auction is only consulted as a
        // fallback.
        if (initialName.isNullOrEmpty()) {
            val v = BackyardAuctionManager.getCurrentAuction()
            //是自定义关系命名的就显示
            if (v != null && v.isCustomRelationName == true) {
                val name = BackyardAuctionManager.getCurrentAuction()?.relation?.name
                if (!TextUtils.isEmpty(name)) {
                    nameInput?.setText(BackyardAuctionManager.getCurrentAuction()?.relation?.name)
                    // Puts the cursor at the end of the prefilled text so typing continues after
                    // it.
                    nameInput?.setSelection(nameInput?.text?.length ?: 0)
                }
            }
        } else {
            nameInput?.setText(initialName)
            nameInput?.setSelection(initialName?.length ?: 0)
        }

        cancelView?.setOnClickListener { v -> onCancelClicked(v) }
        confirmView?.setOnClickListener { v -> onConfirmClicked(v) }
    }

    private fun onCloseClicked(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dismissAllowingStateLoss()
    }

    /**
     * Unlike the root-view click, cancel has no double-click guard.
     */
    private fun onCancelClicked(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClicked(v: View) {
        // Trimming makes whitespace-only input count as empty. For example, "  " becomes "" and
        // shows the toast instead of calling the listener.
        val name = nameInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtil.invoke("自定义关系名不能为空")
            return
        }
        // The text is read and trimmed again here, which gives the same value that was checked
        // above.
        listener?.onConfirm(nameInput?.text?.toString()?.trim())
    }

    override fun onStart() {
        // The dialog's own window forces the keyboard open. The host activity leaves fullscreen
        // and resizes so the input is not covered by the keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onStart()
    }

    /**
     * Both dismiss paths and cancel put back fullscreen and ADJUST_NOTHING on the host activity, undoing what
     * onStart changed, so a new way of closing must do the same.
     */
    override fun dismiss() {
        (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.dismissAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.onCancel(dialog)
    }

    /**
     * Confirm only calls this with a trimmed, non-empty name, even though the parameter type
     * allows null.
     */
    interface OnConfirmListener {
        fun onConfirm(name: String?)
    }
}
