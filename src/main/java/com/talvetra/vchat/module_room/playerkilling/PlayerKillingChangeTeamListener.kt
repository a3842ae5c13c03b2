/*
 * This dialog callback asks PlayerKillingTeamChanger, on confirm, to move a member to the given
 * team and position. It uses the PK id and room id read at the moment of confirmation, not at
 * construction.
 */
package com.talvetra.vchat.module_room.playerkilling

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.playerkilling.data.PkDataStore
import com.talvetra.vchat.module_room.playerkilling.data.PlayerKillingTeamChanger
import com.talvetra.vchat.module_room.playerkilling.dialog.RoomPlayerKillingChangeTeamSendGiftDialog
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo

class PlayerKillingChangeTeamListener(
        private val teamInfo: RoomPkTeamInfo?,
        private val position: Int?,
        private val memberInfo: RoomMemberInfo?
) : RoomPlayerKillingChangeTeamSendGiftDialog.Callback {

    /**
     * The pkId, teamId, position and userid may each be null. The pkId is null whenever
     * PkDataStore holds no current item.
     */
    override fun onConfirm() {
        PlayerKillingTeamChanger.changeTeam(
                PkDataStore.getPkDataItem()?.pkId,
                RoomStateManager.getInstance().roomId,
                teamInfo?.teamId,
                position,
                memberInfo?.userid)
    }

    /**
     * Cancelling needs no action, so no team change is requested.
     */
    override fun onCancel() {

    }
}
