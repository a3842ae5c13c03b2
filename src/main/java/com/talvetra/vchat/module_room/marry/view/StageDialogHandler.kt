/*
 * Reacts to a result code and message. Only code 431 shows a confirmation dialog: cancel does
 * nothing, and confirm finishes the current room's game. A default text is used when the message
 * is null.
 */
package com.talvetra.vchat.module_room.marry.view

import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

/**
 * 收到 431 时弹出确认框，确认后结束本轮游戏（类型A）
 */
class StageDialogHandler(private val panelView: BlindDateV2PanelView) : (Int, String?) -> Unit {
    override fun invoke(code: Int, message: String?) {
        if (code == 431) {
            // The dialog needs a fragment manager, so nothing is shown when the panel's context is
            // not a FragmentActivity.
            if (panelView.context is FragmentActivity) {
                val activity = (panelView.context as FragmentActivity)
                val manager = activity.supportFragmentManager
                CommonConfirmDialog.factory.show(manager,
                        "nextStepDialog",
                        message ?: "当前无人互选，将结束本轮游戏",
                        "",
                        StageDialogNoopListener(),
                        StageDialogFinishListener(),
                        "取消",
                        "确定",
                        false,
                        true,
                        false)
            }
        }
    }
}
