/*
 * Collects a custom relation name for the current auction in a full-screen fade dialog and passes
 * the trimmed text to an OnConfirmListener. The input is prefilled from the constructor's preset
 * name or, failing that, from the current auction's custom relation name in AuctionDataManager.
 * While the dialog is shown, the host activity leaves fullscreen and resizes for the keyboard.
 * Every dismissal path puts back fullscreen and adjust-nothing. The companion's show and
 * dismissDialog find the dialog by the same fragment tag, so the two strings must stay equal.
 */
package com.talvetra.vchat.module_room_template_auction.dialog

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
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * When presetName is set, it takes priority over the auction's stored name for filling the input.
 */
class RoomAuctionCustomRelationNameDialog(private val presetName: String? = null) : BaseFullFadeDialogFragment() {

    private var nameInput: EditText? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm(name: String?)
    }

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_auction_custom_relation_name
    }

    /**
     * Views are looked up on contentView. The prefill and listeners set in initWidgets depend on
     * these lookups having run first.
     */
    override fun onViewReady(view: View) {
        nameInput = contentView?.findViewById(R.id.room_auction_custom_relation_name)
        cancelButton = contentView?.findViewById(R.id.common_confirm_dialog_cancel)
        confirmButton = contentView?.findViewById(R.id.common_confirm_dialog_confirm)
    }

    override fun initWidgets() {
        // Tapping the root content view closes the dialog, with repeated taps guarded against.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }

        // 回显上一次填写的名称
        if (!presetName.isNullOrEmpty()) {
            nameInput?.setText(presetName)
            // The cursor goes to the end of the text, so a preset of "abc" puts it at index 3.
            nameInput?.setSelection(presetName.length)
        } else if (AuctionDataManager.getCurrentAuction()?.isCustomRelationName == true
            && !TextUtils.isEmpty(AuctionDataManager.getCurrentAuction()?.relation?.name)) {
            nameInput?.setText(AuctionDataManager.getCurrentAuction()?.relation?.name)
            nameInput?.setSelection(nameInput?.text?.length ?: 0)
        }

        cancelButton?.setOnClickListener { dismissAllowingStateLoss() }
        confirmButton?.setOnClickListener {
            // Input made only of whitespace trims to "" and is rejected with a toast. The confirm
            // handler never dismisses the dialog itself.
            val name = nameInput?.text?.toString()?.trim()
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast("自定义关系名不能为空")
                return@setOnClickListener
            }

            listener?.onConfirm(nameInput?.text?.toString()?.trim())
        }
    }

    override fun onStart() {
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard. Clearing FLAG_FULLSCREEN together
        // with ADJUST_RESIZE lets the activity window shrink to fit above the keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onStart()
    }

    /**
     * Restores the host activity's fullscreen flag and adjust-nothing mode.
     * dismissAllowingStateLoss and onCancel do the same, so every close path undoes what onStart changed.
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

    companion object {
        /**
         * Returns null without showing anything when the manager is null; otherwise it returns the
         * instance it just showed.
         */
        fun show(manager: FragmentManager?, presetName: String? = null): RoomAuctionCustomRelationNameDialog? {
            if (manager == null) return null
            return RoomAuctionCustomRelationNameDialog(presetName).apply {
                show(manager, "RoomAuctionCustomRelationNameDialog")
            }
        }

        fun dismissDialog(manager: FragmentManager?) {
            val dialog = manager?.findFragmentByTag("RoomAuctionCustomRelationNameDialog") as? RoomAuctionCustomRelationNameDialog
            // Only an attached instance is dismissed. It goes through dismissAllowingStateLoss, so
            // the host window flags are also put back.
            if (dialog?.isAdded == true) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
