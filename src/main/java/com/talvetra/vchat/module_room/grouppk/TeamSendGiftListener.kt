/*
 * Reacts to a gift sent from the team change dialog by asking PkDataManager to move the given
 * member into the given team of the current PK. The team info, team number and member are fixed at
 * construction.
 */
package com.talvetra.vchat.module_room.grouppk

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.grouppk.data.PkDataManager
import com.talvetra.vchat.module_room.grouppk.dialog.RoomPlayerKillingChangeTeamSendGiftDialog
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class TeamSendGiftListener(
    private val pkTeamInfo: RoomPkTeamInfo?,
    private val teamNumber: Int?,
    private val memberInfo: RoomMemberInfo?
) : RoomPlayerKillingChangeTeamSendGiftDialog.SendGiftListener {
    override fun onGiftSent() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                49335,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The PK id is read from GroupPkController and the room id from RoomStateManager when the
        // gift is sent, not when the listener is built. Any null argument is passed on unchanged.
        PkDataManager.updatePkTeam(
            GroupPkController.pkDataItem2?.pkId,
            RoomStateManager.getInstance().roomId,
            pkTeamInfo?.teamId,
            teamNumber,
            memberInfo?.userid
        )
    }

    /**
     * Closing the dialog leaves the team assignment as it was.
     */
    override fun onClose() {}

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
