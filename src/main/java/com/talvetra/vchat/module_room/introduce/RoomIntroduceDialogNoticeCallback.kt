/*
 * Posts a changed room notice on the event bus, tagged with the room owner's user id.
 */
package com.talvetra.vchat.module_room.introduce

import com.talvetra.vchat.app.common.event.TwoStringEvent03
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.roomlink.room.RoomMemberManager

internal val roomIntroduceDialogNoticeCallback = { notice: String? ->
    if (notice != null) {
        val updateNoticeEvent = TwoStringEvent03(
            RoomMemberManager.getInstance().ownerMember?.userid, notice
        )
        EventBusUtil.postEvent(updateNoticeEvent)
    }
}
