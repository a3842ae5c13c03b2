/*
 * Routes seat-panel adapter events into a BlindDateV2PanelView. User clicks set selectUserId. Seat
 * taps and swap requests store the seat index and an optional uid on the panel, then open the seat
 * request dialog only if callbackOf().isSelectable(). marryChoose sends the pick for the current
 * room.
 */
package com.talvetra.vchat.module_room.marry.view

import android.view.View
import com.talvetra.vchat.module_room.marry.data.BlindDateApiHelperV2
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * 麦位事件回调代理
 */
class AdapterListenerImpl(private val panelView: BlindDateV2PanelView) :
        BlindDateV2PanelView.AdapterListener {

    override fun onUserClick(userId: String?) {
        panelView.apply {
            selectUserId = userId
        }
    }

    override fun onItemClick(idx: Int) {
        panelView.apply {
            uploadUserId = idx.toString()
            uploadStageInfo = null

            if (callbackOf().isSelectable()) {
                showSeatRequestDialogOf(idx, null)
            }
        }
    }

    override fun onMicBannedMenuRequest(view: View, idx: Int) {
        panelView.showMicBannedMenuOf(view, idx)
    }

    override fun onSeatSwapRequest(idx: Int, uid: String) {
        panelView.apply {
            uploadUserId = idx.toString()
            // Unlike a plain seat tap, which clears uploadStageInfo, a swap keeps the uid here,
            // and the index is stored as text: seat 2 gives uploadUserId "2".
            uploadStageInfo = uid

            if (callbackOf().isSelectable()) {
                showSeatRequestDialogOf(idx, uid)
            }
        }
    }

    override fun marryChoose(userId: String?) {
        BlindDateApiHelperV2.userSelect(
                RoomStateManager.getInstance().roomId,
                userId) {
        }
    }


}
