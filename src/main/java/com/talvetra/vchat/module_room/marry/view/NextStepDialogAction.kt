/*
 * Callback that takes a result code and an optional message. Only code 431, with the panel hosted
 * in a FragmentActivity, shows a confirm dialog tagged "nextStepDialog"; every other case does
 * nothing.
 */
package com.talvetra.vchat.module_room.marry.view

import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

internal class NextStepDialogAction(private val panel: BlindDateV2PanelView) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        if (panel.context is FragmentActivity && code == 431) {
            (panel.context as FragmentActivity).supportFragmentManager.let {
                CommonConfirmDialog.factory.show(it
                    , "nextStepDialog"
                    , content = msg ?: "当前无人互选，将结束本轮游戏"
                    , icon = ""
                    , mConfirmListener = NextStepConfirmClickListener()
                    , mCanceListener = NextStepCancelClickListener()
                    , cancelText = "取消"
                    , confirmText = "确定"
                    , isHideSetting = false
                    , isDismissable = true
                    , isSpecifyFemale = false)
            }
        }
    }
}
