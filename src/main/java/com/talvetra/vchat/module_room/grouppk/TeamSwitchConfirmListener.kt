/*
 * Handles the confirm click of a CommonConfirmDialog by asking PkDataManager to place the stored
 * member in the stored team of the current PK. The team info, team number and member all come from
 * the constructor.
 */
package com.talvetra.vchat.module_room.grouppk

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.grouppk.data.PkDataManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class TeamSwitchConfirmListener(
    private val pkTeamInfo: RoomPkTeamInfo?,
    private val teamNumber: Int?,
    private val memberInfo: RoomMemberInfo?
) : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        if (PatchProxy.proxy(
                arrayOf<Any>(view),
                this,
                changeQuickRedirect,
                false,
                49334,
                arrayOf<Class<*>>(View::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // This makes the same updatePkTeam call as the gift listener, with the PK and room ids
        // fetched at click time. The clicked view itself is not used.
        PkDataManager.updatePkTeam(
            GroupPkController.pkDataItem2?.pkId,
            RoomStateManager.getInstance().roomId,
            pkTeamInfo?.teamId,
            teamNumber,
            memberInfo?.userid
        )
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
