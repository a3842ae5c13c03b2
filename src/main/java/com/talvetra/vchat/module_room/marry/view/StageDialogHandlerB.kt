/*
 * Handles code 431 with the same confirmation dialog as StageDialogHandler, but its cancel and
 * confirm listeners are written inline. Cancel does nothing, and confirm calls finishGame for the
 * room id from RoomStateManager.
 */
package com.talvetra.vchat.module_room.marry.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.marry.data.BlindDateApiHelperV2
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * 收到 431 时弹出确认框，确认后结束本轮游戏（类型B）
 */
class StageDialogHandlerB(private val panelView: BlindDateV2PanelView) : (Int, String?) -> Unit {
    override fun invoke(code: Int, message: String?) {
        // Any code other than 431 is ignored, and a null message falls back to the default text
        // below.
        if (code == 431) {
            // Only a FragmentActivity context provides the supportFragmentManager the dialog is
            // shown on. Otherwise the code is dropped without any feedback.
            if (panelView.context is FragmentActivity) {
                val activity = (panelView.context as FragmentActivity)
                val manager = activity.supportFragmentManager
                CommonConfirmDialog.factory.show(manager,
                        "nextStepDialog",
                        message ?: "当前无人互选，将结束本轮游戏",
                        "",
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                            }
                        },
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                // The room id is read when confirm is clicked, not when the dialog
                                // opens.
                                BlindDateApiHelperV2.finishGame(RoomStateManager.getInstance().roomId) {}
                            }
                        },
                        "取消",
                        "确定",
                        false,
                        true,
                        false)
            }
        }
    }
}
