/*
 * Asks the host whether to restart or end the current group PK, under a title that the caller
 * passes in. show replaces any dialog under the same tag and puts the title into the arguments,
 * which initData copies to the title view. The restart button calls PkDataManager.setPkStage and
 * the end button calls resetPkTeam. Both take the pkId of GroupPkController.pkDataItem2 and the
 * RoomStateManager room id. Cancel and a tap on the content area only dismiss.
 */
package com.talvetra.vchat.module_room.grouppk.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.grouppk.data.PkDataManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomPlayerKillingRestartOrEndTipDialog : BaseFullFadeDialogFragment() {

    private var titleView: TextView? = null
    private var restartButton: TextView? = null
    private var endButton: TextView? = null
    private var cancelButton: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.room_pk_restart_or_end_tip_dialog
    }

    override fun onViewReady(view: View) {
        titleView = contentView?.findViewById(R.id.room_pk_restart_or_end_tip_title)
        restartButton = contentView?.findViewById(R.id.room_pk_restart_or_end_tip_restart)
        endButton = contentView?.findViewById(R.id.room_pk_restart_or_end_tip_end)
        cancelButton = contentView?.findViewById(R.id.room_pk_restart_or_end_tip_cancel)
    }

    override fun initData() {
        // A missing title yields null, which leaves the title view empty.
        titleView?.text = arguments?.getString("title")
    }

    override fun initWidgets() {
        // Only the content-area tap passes through the double-click guard; the buttons act on
        // every tap.
        contentView?.setOnClickListener { onCloseClick(it) }
        restartButton?.setOnClickListener { onRestartClick(it) }
        endButton?.setOnClickListener { onEndClick(it) }
        cancelButton?.setOnClickListener { onCancelClick(it) }
    }

    companion object {
        fun show(manager: FragmentManager?, title: String?) {
            // Removing the old instance first means a repeated show replaces the dialog under this
            // tag instead of adding a second.
            dismiss(manager)
            if (manager == null) return
            val dialog = RoomPlayerKillingRestartOrEndTipDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            dialog.arguments = bundle
            dialog.show(manager, "RoomPlayerKillingRestartOrEndTipDialog")
        }

        fun dismiss(manager: FragmentManager?) {
            val dialog = manager?.findFragmentByTag("RoomPlayerKillingRestartOrEndTipDialog")
            if (dialog is RoomPlayerKillingRestartOrEndTipDialog) {
                // isAdded keeps a fragment that is not attached from being dismissed.
                if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            }
        }

        private fun RoomPlayerKillingRestartOrEndTipDialog.onCloseClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            dismissAllowingStateLoss()
        }

        private fun RoomPlayerKillingRestartOrEndTipDialog.onRestartClick(v: View) {
            // The dialog closes first; the request that follows uses only shared state, not the
            // dialog's views.
            dismissAllowingStateLoss()

            val dataItem = GroupPkController.pkDataItem2

            // Restart sends only the PK and room ids, and pkId is null when there is no current PK
            // data.
            PkDataManager.setPkStage(
                dataItem?.pkId,
                RoomStateManager.getInstance().roomId
            )
        }

        private fun RoomPlayerKillingRestartOrEndTipDialog.onEndClick(v: View) {
            dismissAllowingStateLoss()

            val dataItem = GroupPkController.pkDataItem2

            // End maps to resetPkTeam with the same pair of ids as restart.
            PkDataManager.resetPkTeam(
                dataItem?.pkId,
                RoomStateManager.getInstance().roomId
            )
        }

        private fun RoomPlayerKillingRestartOrEndTipDialog.onCancelClick(v: View) {
            // Cancel closes the dialog without sending any request.
            dismissAllowingStateLoss()
        }
    }
}
