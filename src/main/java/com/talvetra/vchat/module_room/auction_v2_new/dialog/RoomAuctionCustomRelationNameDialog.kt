/*
 * Collects a custom relation name in a full-screen fade dialog and hands the trimmed text to an
 * OnNameConfirmedListener. newInstance shows the dialog under a fixed tag, which dismissIfShowing
 * later looks up. initView binds the input and two buttons, and initListeners then wires them and
 * prefills the input from the current AuctionDataHelper item. onStart clears window flag 1024 and
 * changes the host Activity's soft input mode. The overrides of a and b, and onCancel, add that
 * flag back and set mode 48. Each method that calls PatchProxy.proxy skips its own body when the
 * proxy reports the call as supported.
 */
package com.talvetra.vchat.module_room.auction_v2_new.dialog

import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntityV2
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomAuctionCustomRelationNameDialog : BaseFullFadeDialogFragment() {
    private var nameInput: EditText? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    /**
     * Read at click time, so it may be set after newInstance has already shown the dialog. When it
     * is null, a valid confirm does nothing.
     */
    private var listener: OnNameConfirmedListener? = null

    interface OnNameConfirmedListener {
        fun onConfirm(name: String?)
    }

    fun setListener(listener: OnNameConfirmedListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_auction_custom_relation_name
    }

    override fun initView(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 27902, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        // If n() returns null, all three fields stay null. Later steps use safe calls, so the
        // buttons then get no click listeners.
        this.nameInput = this.n()?.findViewById(R.id.room_auction_custom_relation_name)
        this.cancelButton = this.n()?.findViewById(R.id.common_confirm_dialog_cancel)
        this.confirmButton = this.n()?.findViewById(R.id.common_confirm_dialog_confirm)
    }

    override fun initListeners() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 27903, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        this.n()?.setOnClickListener { dismissFromRoot(this, it) }
        // The prefill happens only when an item exists, isCustomRelationName is exactly true (null
        // counts as false), and the relation name is non-empty. The item is fetched again on each
        // read, so the text set is whatever the helper holds at that moment.
        val auction: AuctionItemEntityV2? = AuctionDataHelper.getAuctionItem()
        if (auction != null) {
            if (auction.isCustomRelationName == true) {
                val relationName: String? = AuctionDataHelper.getAuctionItem()?.relation?.name
                if (!TextUtils.isEmpty(relationName)) {
                    if (this.nameInput != null) {
                        this.nameInput?.setText(AuctionDataHelper.getAuctionItem()?.relation?.name)
                    }
                    if (this.nameInput != null) {
                        val text: Editable? = this.nameInput?.getText()
                        // Puts the cursor after the prefilled text; for example, a 4-character
                        // name gives selection 4.
                        this.nameInput?.setSelection(if (text != null) text.length else 0)
                    }
                }
            }
        }
        this.cancelButton?.setOnClickListener { dismissFromCancel(this, it) }
        this.confirmButton?.setOnClickListener { submitName(this, it) }
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 27904, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Show the keyboard and leave fullscreen while the dialog is open
        C_()?.window?.setSoftInputMode(5)
        // Applies only when the context is an Activity; otherwise the host window is left
        // untouched. The changes made here are undone in a, b and onCancel.
        val activity1 = context as? Activity
        activity1?.window?.clearFlags(1024)
        val activity = context as? Activity
        activity?.window?.setSoftInputMode(16)
        super.onStart()
    }

    override fun a() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 27905, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Restores the host window state that onStart changed, then delegates to the base a().
        val activity1 = context as? Activity
        activity1?.window?.addFlags(1024)
        val activity = context as? Activity
        activity?.window?.setSoftInputMode(48)
        super.a()
    }

    override fun b() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 27906, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Same restoration as in a(). dismissFromRoot, dismissFromCancel and dismissIfShowing all
        // go through b(), so each of them restores the host window.
        val activity1 = context as? Activity
        activity1?.window?.addFlags(1024)
        val activity = context as? Activity
        activity?.window?.setSoftInputMode(48)
        super.b()
    }

    /**
     * Not guarded by PatchProxy. It repeats the same restoration on the cancel path before calling
     * the base handler.
     */
    override fun onCancel(dialog: DialogInterface) {
        (context as? Activity)?.window?.addFlags(1024)
        (context as? Activity)?.window?.setSoftInputMode(48)
        super.onCancel(dialog)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        public fun newInstance(fragmentManager: FragmentManager?): RoomAuctionCustomRelationNameDialog? {
            val result = PatchProxy.proxy(arrayOf<Any?>(fragmentManager), this, this.changeQuickRedirect, false, 27916, arrayOf<Class<*>>(FragmentManager::class.java), RoomAuctionCustomRelationNameDialog::class.java)
            if (result.isSupported) {
                return result.result as RoomAuctionCustomRelationNameDialog?
            }
            // A null manager yields null without creating a dialog.
            if (fragmentManager == null) {
                return null
            }
            val roomAuctionCustomRelationNameDialog = RoomAuctionCustomRelationNameDialog()
            // This tag must match the one dismissIfShowing searches for, or that lookup will miss
            // this instance.
            roomAuctionCustomRelationNameDialog.a(fragmentManager, "RoomAuctionCustomRelationNameDialog")
            return roomAuctionCustomRelationNameDialog
        }

        public fun dismissIfShowing(fragmentManager: FragmentManager?) {
            if (PatchProxy.proxy(arrayOf<Any?>(fragmentManager), this, this.changeQuickRedirect, false, 27917, arrayOf<Class<*>>(FragmentManager::class.java), Void.TYPE).isSupported == false) {
                val findFragmentByTag = fragmentManager?.findFragmentByTag("RoomAuctionCustomRelationNameDialog")
                val roomAuctionCustomRelationNameDialog: RoomAuctionCustomRelationNameDialog? = if (findFragmentByTag is RoomAuctionCustomRelationNameDialog) findFragmentByTag else null
                // Does nothing if no fragment has the tag, if it is another type, or if it is not
                // added.
                if (roomAuctionCustomRelationNameDialog != null && roomAuctionCustomRelationNameDialog.isAdded) {
                    roomAuctionCustomRelationNameDialog.b()
                }
            }
        }

        private fun dismissFromRoot(roomAuctionCustomRelationNameDialog: RoomAuctionCustomRelationNameDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(roomAuctionCustomRelationNameDialog, view), null, this.changeQuickRedirect, true, 27907, arrayOf<Class<*>>(RoomAuctionCustomRelationNameDialog::class.java, View::class.java), Void.TYPE).isSupported == false) {
                roomAuctionCustomRelationNameDialog.b()
            }
        }

        private fun dismissFromCancel(roomAuctionCustomRelationNameDialog: RoomAuctionCustomRelationNameDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(roomAuctionCustomRelationNameDialog, view), null, this.changeQuickRedirect, true, 27908, arrayOf<Class<*>>(RoomAuctionCustomRelationNameDialog::class.java, View::class.java), Void.TYPE).isSupported == false) {
                roomAuctionCustomRelationNameDialog.b()
            }
        }

        private fun submitName(roomAuctionCustomRelationNameDialog: RoomAuctionCustomRelationNameDialog, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(roomAuctionCustomRelationNameDialog, view), null, this.changeQuickRedirect, true, 27909, arrayOf<Class<*>>(RoomAuctionCustomRelationNameDialog::class.java, View::class.java), Void.TYPE).isSupported == false) {
                // Whitespace-only input, such as three spaces, trims to empty and is rejected
                // here. The dialog stays open and shows a toast.
                val obj: String? = roomAuctionCustomRelationNameDialog.nameInput?.getText()?.toString()?.trim()?.toString()
                if (TextUtils.isEmpty(obj)) {
                    ToastUtil.showToast("自定义关系名不能为空")
                    return
                }
                // The text is read and trimmed again for the listener. Nothing here dismisses the
                // dialog after a confirm, so closing it is left to the listener or the user.
                val onNameConfirmedListener = roomAuctionCustomRelationNameDialog.listener
                if (onNameConfirmedListener != null) {
                    onNameConfirmedListener.onConfirm(roomAuctionCustomRelationNameDialog.nameInput?.getText()?.toString()?.trim()?.toString())
                }
            }
        }
    }
}
