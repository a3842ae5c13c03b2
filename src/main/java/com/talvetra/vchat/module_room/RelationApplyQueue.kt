/*
 * Shows relation-apply popups from room messages on the top activity, one at a time. handleMessage
 * extracts the popup info. showDialog either displays it or adds it to a shared pending list when
 * a popup is already up. Each shown dialog gets a dismiss listener that takes the oldest pending
 * item and shows it next.
 */
package com.talvetra.vchat.module_room

import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.dialog.RelationApplyAlertDialog
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomRelationApplyDialogInfo

/**
 * 关系亲密度申请弹窗队列
 * 弹窗一次只显示一个，关闭后顺序弹出下一个
 */
object RelationApplyQueue {

    private val pendingDialogs = mutableListOf<RoomRelationApplyDialogInfo>()

    fun handleMessage(roomMessage: RoomMessage?) {
        val intimacyPopupMap = roomMessage?.intimacyPopupMap ?: return
        showDialog(intimacyPopupMap)
    }

    private fun showDialog(info: RoomRelationApplyDialogInfo) {
        val activity = ActivityTracker.getTopActivity() ?: return
        // Info that arrives when there is no live AppCompatActivity is dropped, not queued.
        if (activity.isFinishing || activity.isDestroyed || activity !is AppCompatActivity) return

        val existing = activity.supportFragmentManager.findFragmentByTag("RelationApplyAlertDialog")
        if (existing is RelationApplyAlertDialog) {
            pendingDialogs.add(info)
            return
        }

        val dialog = RelationApplyAlertDialog.show(activity.supportFragmentManager, info)
        dialog?.let { activity.lifecycle.addObserver(it) }
        dialog?.setDismissListener(QueueAdvanceListener())
    }

    /**
     * 弹窗关闭回调，自动弹出下一个待显示的弹窗
     */
    class QueueAdvanceListener : RelationApplyAlertDialog.DismissListener {
        override fun onDismiss() {
            if (pendingDialogs.isNotEmpty()) {
                // Removing from index 0 keeps the pending list first-in, first-out.
                val nextItem = pendingDialogs.removeAt(0)
                // The next popup is posted to the main handler, so it is shown in a later message
                // rather than inside the current dismiss callback.
                ThreadPool.getMainHandler().post {
                    showDialog(nextItem)
                }
            }
        }
    }
}
