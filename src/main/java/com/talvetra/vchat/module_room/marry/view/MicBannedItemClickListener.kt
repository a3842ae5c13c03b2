/*
 * Handles the two actions of a mic seat's ban menu. The first action posts the seat index on the
 * event bus. The second toggles that seat's ban through the panel's presenter: the current ban
 * state decides whether it bans or unbans, and the current marry stage can block a new ban.
 */
package com.talvetra.vchat.module_room.marry.view

import android.view.View
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.marry.data.MarryStateManager
import com.talvetra.vchat.module_room.marry.data.MarryV2DateStage
import com.talvetra.vchat.module_room_template_base.event.IndexArgs
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.roomlink.room.RoomStateManager

internal class MicBannedItemClickListener(private val panel: BlindDateV2PanelView) : RoomMicBannedMenuWindow.MenuActionListener {
    override fun onFirstItemAction(view: View?, index: Int) {
        EventBusUtil.postEvent(IndexArgs(index))
    }

    override fun onSecondItemAction(view: View?, index: Int) {
        if (RoomStateManager.getInstance().isMicBanned(index)) {
            panel.presenter.unbanMic(RoomStateManager.getInstance().roomId, index.toString())
        } else {
            // Banning is refused while the stage is STEP_CHOOSE or STEP_VINDICATE, and a toast is
            // shown instead; unbanning is allowed in every stage.
            if (MarryV2DateStage.STEP_CHOOSE.stepValue != MarryStateManager.getStage()
                        && MarryV2DateStage.STEP_VINDICATE.stepValue != MarryStateManager.getStage()) {
                panel.presenter.banMic(RoomStateManager.getInstance().roomId, index.toString())
            } else {
                ToastUtil.show("该阶段不允许封麦")
            }
        }
    }
}
