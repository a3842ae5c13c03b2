/*
 * Runs when a user role list arrives for a pick-song state event. If the list holds an approved
 * TYPE_CODE_3 role, the host is added at the head of PickSongHelper's shared online and real
 * singer lists. Once any insertion is done, the stored event is handed to the panel.
 */
package com.talvetra.vchat.module_room.pick_song

import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * 处理主指点歌的关系的检测逻辑
 */
internal class PickSongEventCallback(
    private val panelView: PickSongPanelView,
    private val event: PickSongStateEvent
) : (List<UserRoleItem>?) -> Unit {

    override fun invoke(userRoleList: List<UserRoleItem>?) {
        // check下主持人是不是需要自动上麦
        if (userRoleList != null && userRoleList.isNotEmpty()) {
            for (item in userRoleList) {
                // Only a role equal to TYPE_CODE_3 with approveState exactly "1" triggers this.
                // Because the literal is on the left, a null approveState just fails the check.
                if (item.role == RoomStateManager.TYPE_CODE_3 && "1" == item.approveState) {
                    // 自动上麦
                    val findResult = PickSongHelper.instance.findOnLineSinger(PickSongHelper.instance.getHostMember()!!.userid)
                    if (findResult == null) {
                        // 上麦
                        PickSongHelper.instance.onLineSingerList.add(
                            0,
                            PickSongHelper.PickSongOnLineMember(
                                true, 1, PickSongHelper.instance.getHostMember(),
                                PickSongHelper.PickSongOnLineMemberEnum.MIC_HAS_MEMBER
                            )
                        )
                        // Both lists get the host at index 0 so it heads each one. Each list gets
                        // its own PickSongOnLineMember, built here with identical arguments.
                        PickSongHelper.instance.realOnLineSingerList.add(
                            0,
                            PickSongHelper.PickSongOnLineMember(
                                true, 1, PickSongHelper.instance.getHostMember(),
                                PickSongHelper.PickSongOnLineMemberEnum.MIC_HAS_MEMBER
                            )
                        )
                    }
                }
            }
        }
        // This runs whether the list was null, empty or unmatched. It comes after any insertion,
        // so the panel sees the updated singer lists.
        panelView.onPickSongEvent(event)
    }

}
