/*
 * This confirm-button listener for CommonConfirmDialog sends the same team-change request as
 * PlayerKillingChangeTeamListener.onConfirm. It reads the PK id and room id at click time.
 */
package com.talvetra.vchat.module_room.playerkilling

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.playerkilling.data.PkDataStore
import com.talvetra.vchat.module_room.playerkilling.data.PlayerKillingTeamChanger
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo

class PlayerKillingConfirmClickListener(
        private val teamInfo: RoomPkTeamInfo?,
        private val position: Int?,
        private val memberInfo: RoomMemberInfo?
) : CommonConfirmDialog.ConfirmClickListener {

    /**
     * The clicked view is not used. Nullable team, position or member values are passed on as
     * null.
     */
    override fun onClick(view: View){
        PlayerKillingTeamChanger.changeTeam(
                PkDataStore.getPkDataItem()?.pkId,
                RoomStateManager.getInstance().roomId,
                teamInfo?.teamId,
                position,
                memberInfo?.userid)
    }
}
