/*
 * Handles the two actions of a mic seat's ban menu. The first posts an IndexArgs event with the
 * seat position on the event bus. The second refreshes the panel's mic view, then bans or unbans
 * the seat through the panel's presenter.
 */
package com.talvetra.vchat.module_room.pick_song

import android.view.View
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room_template_base.event.IndexArgs
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * 麦位被禁按钮点击处理类
 */
internal class MicBannedItemClickListener(private val panelView: PickSongPanelView) : RoomMicBannedMenuWindow.MenuActionListener {

    //发送接麦弹窗请求事件参数,接麦
    override fun onFirstItemAction(view: View?, position: Int) {
        EventBusUtil.postEvent(IndexArgs(position))
    }

    /**
     * The seat's current ban state picks the call, so the same item toggles: a banned seat is
     * unbanned, any other seat is banned. The seat index goes to the presenter as a string, with
     * the current room id.
     */
    override fun onSecondItemAction(view: View?, position: Int) {
        panelView.refreshMic()
        // 禁麦/解禁
        if (RoomStateManager.getInstance().isMicBanned(position)) {
            // 解禁
            panelView.mRoomOnMicGridPresenter.unbanMic(
                RoomStateManager
                    .getInstance()
                    .roomId, position.toString()
            )
        } else {
            // 禁麦
            panelView.mRoomOnMicGridPresenter.banMic(
                RoomStateManager.getInstance().roomId,
                position.toString()
            )
        }
    }

}
