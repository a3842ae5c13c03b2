/*
 * Shows a shared confirm dialog, tagged "AllPkInterceptAlertDialog", that warns before a user
 * leaves or goes off mic during a PK, choosing the message and confirm label from an integer
 * scene.
 */
package com.talvetra.vchat.module_room.allpk.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class AllPkInterceptDialog {
    companion object AllPkInterceptDialogCompanion {
        fun showInterceptConfirm(fragmentManager: FragmentManager?, scene: Int, unSureClickListener: View.OnClickListener?) {
            fragmentManager ?: return
            val msg: String
            val confirmText: String
            // Scenes 0 and 1 share one confirm label, 2 and 3 another, 4 and 5 a third; within
            // each pair, one message warns that the PK counts as a loss and the other that growth
            // values are unaffected. Any other scene shows an empty message and label.
            when (scene) {
                0 -> {
                    msg = "当前正处于pk环节，选择退出，本次pk结果判定为失败，是否继续"
                    confirmText = "退出"
                }
                1 -> {
                    msg = "当前处于惩罚环节，退出不会影响成长值计算"
                    confirmText = "退出"
                }
                3 -> {
                    msg = "当前下麦将会结束本次pk，麦上用户全部下麦但不会影响成长值计算，是否继续"
                    confirmText = "下麦"
                }
                2 -> {
                    msg = "当前下麦，麦上用户将全部下麦，\n本次pk结果判定为失败，\n是否继续"
                    confirmText = "下麦"
                }
                5 -> {
                    msg = "当前抱下麦将会结束本次pk，麦上用户全部下麦但不会影响成长值计算，是否继续"
                    confirmText = "抱下麦"
                }
                4 -> {
                    msg = "当前抱下麦，麦上用户将全部下麦，\n本次pk结果判定为失败，\n是否继续"
                    confirmText = "抱下麦"
                }
                else -> {
                    msg = ""
                    confirmText = ""
                }
            }
            // Only the supplied callback varies; the title and cancel label are fixed.
            CommonConfirmDialog.factory.show(fragmentManager, "AllPkInterceptAlertDialog", "温馨提示", msg,
                    null, AllPkInterceptClickListener(unSureClickListener), "取消", confirmText)
        }

        /**
         * Adapts a View.OnClickListener to CommonConfirmDialog.ClickListener; a null listener
         * makes the click do nothing.
         */
        private class AllPkInterceptClickListener(private val listener: View.OnClickListener?) : CommonConfirmDialog.ClickListener{
            override fun onClick(view: View) {
                listener?.onClick(view)
            }

        }
    }



}
