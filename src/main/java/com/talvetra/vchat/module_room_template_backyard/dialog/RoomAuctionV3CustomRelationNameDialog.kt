/*
 * A full-screen dialog where the user types a custom relation name for the current auction. When
 * that auction already uses a custom name, the field is prefilled from BackyardAuctionManager's
 * current auction. Confirming hands the trimmed, non-empty text to an OnNameConfirmListener. While
 * the dialog is shown, the host activity leaves fullscreen and resizes for the keyboard; both
 * dismiss overrides restore fullscreen and stop the resizing. show and dismiss5 find the dialog
 * through the same fragment tag.
 */
package com.talvetra.vchat.module_room_template_backyard.dialog

import android.app.Activity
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

class RoomAuctionV3CustomRelationNameDialog : BaseFullFadeDialogFragment() {

    interface OnNameConfirmListener {
        fun onNameConfirmed(name: String?)
    }

    /**
     * These view fields stay null until onViewReady looks them up, so every later use goes through
     * safe calls.
     */
    private var nameInput: EditText? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var listener: OnNameConfirmListener? = null

    fun setListener(listener: OnNameConfirmListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_auction_custom_relation_name
    }

    override fun onViewReady(view: View) {
        nameInput = contentView?.findViewById<EditText>(R.id.room_auction_custom_relation_name)
        cancelButton = contentView?.findViewById<TextView>(R.id.common_confirm_dialog_cancel)
        confirmButton = contentView?.findViewById<TextView>(R.id.common_confirm_dialog_confirm)
    }

    override fun initWidgets() {
        // Tapping the root view itself closes the dialog, behind a double-click guard.
        contentView?.setOnClickListener { v: View -> onCloseClick(this, v) }

        // 预填充现有自定义名称
        if (BackyardAuctionManager.getCurrentAuction()?.isCustomRelationName == true) {
            val existingName = BackyardAuctionManager.getCurrentAuction()?.relation?.name
            // The prefill happens only when the auction is flagged as custom and already holds a
            // non-empty name.
            if (!TextUtils.isEmpty(existingName)) {
                nameInput?.setText(BackyardAuctionManager.getCurrentAuction()?.relation?.name)
                // Puts the cursor after the prefilled text; a null text falls back to position 0.
                nameInput?.setSelection(nameInput?.text?.length ?: 0)
            }
        }

        cancelButton?.setOnClickListener { v: View -> onCancelClick(this, v) }
        confirmButton?.setOnClickListener { v: View -> onConfirmClick(this, v) }
    }

    override fun onStart() {
        // The keyboard is requested for the dialog's own window. The host window changes apply
        // only when the context is an Activity, and both dismiss overrides undo them.
        val dialog = dialog
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onStart()
    }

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

    companion object {
        /**
         * Returns null without showing anything when there is no manager; otherwise returns the
         * new dialog so the caller can attach a listener.
         */
        fun show(manager: FragmentManager?): RoomAuctionV3CustomRelationNameDialog? {
            if (manager == null) {
                return null
            }
            val dialog = RoomAuctionV3CustomRelationNameDialog()
            dialog.show(manager, "RoomAuctionCustomRelationNameDialog")
            return dialog
        }

        /**
         * Looks the dialog up by the tag used in show and dismisses it only while it is still
         * added, so calling this when no dialog is shown does nothing.
         */
        fun dismiss5(manager: FragmentManager?) {
            val dialog = manager?.findFragmentByTag("RoomAuctionCustomRelationNameDialog")
            if (dialog is RoomAuctionV3CustomRelationNameDialog) {
                if (dialog.isAdded) {
                    dialog.dismissAllowingStateLoss()
                }
            }
        }

        @JvmStatic
        private fun onCloseClick(dialog: RoomAuctionV3CustomRelationNameDialog, v: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            dialog.dismissAllowingStateLoss()
        }

        @JvmStatic
        private fun onCancelClick(dialog: RoomAuctionV3CustomRelationNameDialog, v: View?) {
            dialog.dismissAllowingStateLoss()
        }

        @JvmStatic
        private fun onConfirmClick(dialog: RoomAuctionV3CustomRelationNameDialog, v: View?) {
            val name = dialog.nameInput?.text?.toString()?.trim()
            // A blank or whitespace-only name shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("自定义关系名不能为空")
                return
            }
            // The listener gets the trimmed text, read again from the field; the dialog does not
            // dismiss itself here.
            dialog.listener?.onNameConfirmed(dialog.nameInput?.text?.toString()?.trim())
        }
    }
}
