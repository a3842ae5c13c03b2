/*
 * Shows a guide dialog at most once per stored preference. showIfNeeded reads a boolean flag from
 * PreferenceCache and opens the dialog only when that flag is missing or false. initData writes
 * true as soon as the view is bound, so the guide counts as shown even if confirm is never tapped.
 * Confirm closes through the double-click check, and bindDismissListeners decides whether a tap on
 * the root closes the dialog.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.R

class RoomSettleInGuideDialog: BaseDialogFragment() {


    companion object{
        /**
         * This preference key holds the shown flag that both showIfNeeded and initData use.
         */
        private const val SP_KEY_SETTLE_IN_GUIDE_DIALOG_SHOWED = "sp_key_4_settle_in_guide_dialog_showed"
        private fun onConfirmClick(dialog: RoomSettleInGuideDialog?, view: View) {
            // The dialog closes only when the interceptor judges the tap not to be a repeat.
            if (com.talvetra.vchat.util.DoubleClickInterceptor.isNoDoubleClick(view)) {
                dialog?.dismissAllowingStateLoss()
            }
        }
        private fun onDismissClick(dialog: RoomSettleInGuideDialog?, view: View) {
            dialog?.dismiss()
        }
        private fun onBlankRootClick(view: View) {

        }

        private fun onBlankCenterClick(view: View) {

        }

        private fun onBlankOtherClick(view: View) {

        }

        // Shows the guide only once; the flag is stored when the dialog initializes.
        @JvmStatic
        fun showIfNeeded(manager: FragmentManager?) {
            // A missing stored value counts as not shown.
            val showed = PreferenceCache.getInstance().getJson(SP_KEY_SETTLE_IN_GUIDE_DIALOG_SHOWED, Boolean::class.java) ?: false
            if(showed){
                return
            }
            RoomSettleInGuideDialog()
                .apply {  arguments = Bundle() }
                .show(manager!!, "RoomSettleInGuideDialog")
        }


    }

    private var messageView: TextView? = null
    private var topDescView: TextView? = null
    private var confirmButton: TextView? = null
    override fun getLayoutId() = R.layout.room_settle_in_guide_dialog

    override fun getAnimationStyle() = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
        // Sets the window-height flag on each call before returning the base height.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()
        messageView = contentView?.findViewById(R.id.common_confirm_dialog_message)
        topDescView = contentView?.findViewById(R.id.common_confirm_dialog_top_image_decs)
        // Marks the guide shown at bind time, before any user action.
        PreferenceCache.getInstance().putJson(SP_KEY_SETTLE_IN_GUIDE_DIALOG_SHOWED, true)

        confirmButton = contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
        confirmButton?.setOnClickListener { onConfirmClick(this, it) }
        bindDismissListeners(true)
    }

    /**
     * With true, a tap on the root calls dismiss. With false, it does nothing. Taps on the center
     * layout do nothing in either case, which keeps them from closing the dialog.
     */
    fun bindDismissListeners(enable: Boolean) {
        val contentView = contentView
        if (enable) {
            contentView?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener { onDismissClick(this, it) }
            contentView?.findViewById<View>(R.id.common_confirm_dialog_center_layout)?.setOnClickListener { onBlankCenterClick(it) }
        } else {
            contentView?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener { onBlankRootClick(it) }
            contentView?.findViewById<View>(R.id.common_confirm_dialog_center_layout)?.setOnClickListener { onBlankOtherClick(it) }
        }
    }
}
