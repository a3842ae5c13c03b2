/*
 * Lets the host choose whether the team ranked 2 or 3 is punished in a group PK. show stores a
 * default rank in the arguments, and onCreate reads it before onViewReady uses it to choose each
 * button's background. The rank 3 button appears only when the shared
 * GroupPkController.pkDataItem2 lists at least three teams. A tap on a rank dismisses the dialog
 * and sends PkDataManager.punishTeam with that PK's id, the current RoomStateManager room id and
 * the tapped rank number. The stored default only styles the buttons and never changes which rank
 * is sent.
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
import com.talvetra.vchat.satistics.log.PkTeamTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomPlayerKillingPunishTeamSettingDialog : BaseFullFadeDialogFragment() {

    private var rank2Button: TextView? = null
    private var rank3Button: TextView? = null

    /**
     * Holds 2 or 3 to mark that rank as selected; 0 or any other value leaves both buttons with
     * the left background.
     */
    private var selectedTeamIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, and null arguments also fall back to 0, so no
        // button is marked.
        selectedTeamIndex = arguments?.getInt("defaultSelectedRankTeamIndex") ?: 0
    }

    /**
     * The host punish-team exposure is reported each time the view is created, including after
     * recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**上报*/
        PkTeamTracker.INSTANCE.reportHostPunishTeamShow()
    }

    override fun getLayoutId(): Int {
        return R.layout.room_pk_punish_team_setting_dialog
    }

    override fun onViewReady(view: View) {
        rank2Button = contentView?.findViewById(R.id.room_punish_team_setting_rank_2)
        rank3Button = contentView?.findViewById(R.id.room_punish_team_setting_rank_3)

        // Example: show(manager, 2) gives rank 2 the right background and rank 3, if shown, the
        // left one.
        if (selectedTeamIndex == 2) {
            rank2Button?.setBackgroundResource(R.drawable.room_pk_change_team_right_btn_bg)
        } else {
            rank2Button?.setBackgroundResource(R.drawable.room_pk_change_team_left_btn_bg)
        }


        val dataItem = GroupPkController.pkDataItem2
        // Missing PK data or a null teamInfo counts as 0 teams, which hides the rank 3 option.
        val teamCount = dataItem?.teamInfo?.size ?: 0

        // Example: 2 teams hides rank 3, while 3 or 4 teams show it.
        if (teamCount < 3) {
            rank3Button?.visibility = View.GONE
        } else {
            rank3Button?.visibility = View.VISIBLE

            if (selectedTeamIndex == 3) {
                rank3Button?.setBackgroundResource(R.drawable.room_pk_change_team_right_btn_bg)
            } else {
                rank3Button?.setBackgroundResource(R.drawable.room_pk_change_team_left_btn_bg)
            }
        }

    }

    override fun initWidgets() {
        // A tap outside the buttons closes the dialog through the double-click guard.
        contentView?.setOnClickListener { onCloseClick(it) }
        rank2Button?.setOnClickListener { onRank2Click(it) }
        rank3Button?.setOnClickListener { onRank3Click(it) }
    }

    companion object {
        fun show(manager: FragmentManager?, defaultSelectedRankTeamIndex: Int) {
            dismiss(manager)
            if (manager == null) return
            val dialog = RoomPlayerKillingPunishTeamSettingDialog()
            val bundle = Bundle()
            bundle.putInt("defaultSelectedRankTeamIndex", defaultSelectedRankTeamIndex)
            dialog.arguments = bundle
            dialog.show(manager, "RoomPlayerKillingPunishTeamSettingDialog")
        }

        fun dismiss(manager: FragmentManager?) {
            val dialog = manager?.findFragmentByTag("RoomPlayerKillingPunishTeamSettingDialog")
            if (dialog is RoomPlayerKillingPunishTeamSettingDialog) {
                if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            }
        }

        private fun RoomPlayerKillingPunishTeamSettingDialog.onCloseClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            dismissAllowingStateLoss()
        }

        private fun RoomPlayerKillingPunishTeamSettingDialog.onRank2Click(v: View) {
            // The dialog closes before the request is sent, and the request does not depend on the
            // dialog's views.
            dismissAllowingStateLoss()

            val dataItem = GroupPkController.pkDataItem2

            // pkId is passed as null when no PK data is present, and the last argument is the rank
            // being punished.
            PkDataManager.punishTeam(
                dataItem?.pkId,
                RoomStateManager.getInstance().roomId, 2
            )

        }

        private fun RoomPlayerKillingPunishTeamSettingDialog.onRank3Click(v: View) {
            dismissAllowingStateLoss()

            val dataItem = GroupPkController.pkDataItem2

            // This is the same request as rank 2, with rank 3 as the last argument.
            PkDataManager.punishTeam(
                dataItem?.pkId,
                RoomStateManager.getInstance().roomId, 3
            )

        }
    }

}
