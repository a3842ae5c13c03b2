/*
 * Handles the two entries of the mic-ban menu for a seat position. The first posts an IndexArgs
 * event carrying the position on the event bus. The second toggles that seat's ban through the
 * panel's mic grid presenter.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.view.View
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room_template_base.event.IndexArgs
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.roomlink.room.RoomStateManager

class MicBannedItemClickListener constructor(private val panelView: BlindDatePanelView) : RoomMicBannedMenuWindow.MenuActionListener {
    override fun onFirstItemAction(anchor: View?, currentPos: Int) {
        EventBusUtil.postEvent(IndexArgs(currentPos))
    }

    override fun onSecondItemAction(anchor: View?, currentPos: Int) {
        // The current ban state picks the action, so the same entry unbans a banned seat and bans
        // an open one.
        if (RoomStateManager.getInstance().isMicBanned(currentPos)) {
            panelView.micGridPresenter.unbanMic(RoomStateManager.getInstance().roomId, currentPos.toString())
        } else {
            panelView.micGridPresenter.banMic(RoomStateManager.getInstance().roomId, currentPos.toString())
        }
    }
}
