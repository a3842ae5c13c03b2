/*
 * Shows a fade-animated dialog about becoming a VIP, with two buttons. The static show method
 * creates the dialog with an empty arguments bundle and adds it under a fixed tag. initData finds
 * the first and third buttons in the content view and hands their taps to the file-level handlers.
 * The first button closes this dialog and opens RoomVipPopupWindow with the argument "4". The
 * third button only closes it.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomBecomeVipDialog : BaseDialogFragment() {
    private var firstButton: TextView? = null
    private var thirdButton: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState) }
    override fun getLayoutId(): Int { return R.layout.room_become_vip_dialog_layout }
    override fun getAnimationStyle(): Int { return R.style.bbc_FadeDialogAnimationStyle }
    /**
     * Turns on window-height use every time the height is asked for, then returns whatever the
     * base class computes.
     */
    override fun getWindowHeight(): Int {
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()
        firstButton = contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
        thirdButton = contentView?.findViewById(R.id.common_confirm_dialog_third_btn)
        firstButton?.setOnClickListener { onFirstButtonClick(this@RoomBecomeVipDialog, it) }
        thirdButton?.setOnClickListener { onThirdButtonClick(this@RoomBecomeVipDialog, it) }
    }

    companion object {
        fun show(manager: FragmentManager?) {
            // A null manager makes show do nothing, so no dialog is created.
            if (manager == null) return
            val roomVipSendGiftDialog = RoomBecomeVipDialog()

            val bundle = Bundle()
            roomVipSendGiftDialog.arguments = bundle
            roomVipSendGiftDialog.show(manager, "RoomVipSendGiftDialogTag")
        }
    }
}

private fun onFirstButtonClick(roomBecomeVipDialog: RoomBecomeVipDialog, view: View) {
    // Returns early on a tap that DoubleClickInterceptor reports as a repeat, so one burst of taps
    // opens one popup.
    if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
    // The popup is shown through this dialog's manager after the dismiss, so a missing manager
    // stops the handler before anything closes.
    if (roomBecomeVipDialog.fragmentManager == null) return
    roomBecomeVipDialog.dismissAllowingStateLoss()
    RoomVipPopupWindow.create("4").show(roomBecomeVipDialog.fragmentManager!!, "RoomVipPopupWindowTag")
}

/**
 * Only closes the dialog; the view argument is not read.
 */
private fun onThirdButtonClick(roomBecomeVipDialog: RoomBecomeVipDialog, view: View?) {
    roomBecomeVipDialog.dismissAllowingStateLoss()
}
