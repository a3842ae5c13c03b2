/*
 * Handles the two items of the mic-ban menu for a numeric user id.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.event.MicBannedEvent
import com.talvetra.vchat.roomlink.room.RoomManager

class MicBannedItemClickListener(val panelView: BlindDatePanelView) : RoomMicBannedMenuWindow.OnMicBannedListener {

    override fun onFirstItemSelected(clickView: View?, uid: Int) {
        // The first item only posts a ban event carrying the uid.
        EventBusUtil.postEvent(MicBannedEvent(uid))
    }

    override fun onSecondItemSelected(clickView: View?, uid: Int) {
        // The second item toggles: an occupied mic kicks the user and a free one invites them,
        // both in the current room with the uid as a string.
        if (RoomManager.instance().isMicOccupied(uid)) {
            panelView.presenterOf.kickFromMic(RoomManager.instance().roomId, uid.toString())
        } else {
            panelView.presenterOf.inviteToMic(RoomManager.instance().roomId, uid.toString())
        }
    }
}
