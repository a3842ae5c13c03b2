/*
 * Shows gift result dialogs after a recharge, hosted on a page other than the cash desk or splash
 * screen. It has two paths. enqueue and showPending use a first-in-first-out list, showing one
 * dialog at a time. tryShowDialog holds back while a dialog is alive or the cash desk page is not
 * resumed, then picks a host page. It chains the next item through each dialog's dismiss listener.
 * submit skips that list and passes every item straight to DialogSortManager as its own task.
 */
package com.talvetra.vchat.bb.common.firstrecharge

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.firstrecharge.dialog.FirstRechargeGiftResultNewDialog
import com.talvetra.vchat.bb.common.firstrecharge.dialog.RechargeGiftResultNewDialog
import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftDialogData
import com.talvetra.vchat.chat.common.util.DialogSortManager
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable
import com.talvetra.vchat.framework.thread.ThreadPool
import java.lang.ref.WeakReference

/**
 * 充值礼物弹窗队列管理器
 * 支持队列、轮询、页面状态检查
 */
object RechargeGiftDialogQueue {
    /**
     * Items waiting for tryShowDialog; the head is removed only when a host page is found, so
     * order of arrival is order of display.
     */
    private val pendingGifts = mutableListOf<RechargeReceiveGiftDialogData>()
    /**
     * A non-null referent means a queued dialog is still showing, which blocks the next one until
     * its dismiss listener clears this.
     */
    private var dialogRef: WeakReference<RechargeGiftResultNewDialog>? = null
    /**
     * One value for the whole queue, passed to setPendingImageUrl for every item shown from it.
     */
    private var dialogSource: String? = null

    /**
     * 通过弹窗排序队列逐个展示礼物弹窗
     * @param dataList 礼物数据列表
     */
    @Synchronized
    fun submit(dataList: List<RechargeReceiveGiftDialogData>) {
        if (dataList.isEmpty()) return
        Log.d("dataList", "$dataList")
        showGiftDialogs(dataList)
    }

    /**
     * 弹窗入队并尝试展示
     * @param dataList 礼物数据列表
     * @param source 来源
     */
    @Synchronized
    fun enqueue(dataList: List<RechargeReceiveGiftDialogData>, source: String?) {
        if (dataList.isEmpty()) return
        pendingGifts.addAll(dataList)
        // Overwrites the previous source, so items still pending from an earlier call are shown
        // with this newer value.
        dialogSource = source
        tryShowDialog()
    }

    /**
     * 尝试展示队列中剩余的弹窗
     */
    @Synchronized
    fun showPending() {
        tryShowDialog()
    }

    /**
     * 尝试展示弹窗的核心方法，只在安全场景下展示
     */
    private fun tryShowDialog(retryCount: Int = 0) {
        if (pendingGifts.isEmpty()) return
        // Only one queued dialog at a time; the next is started from the dismiss listener below.
        if (dialogRef?.get() != null) return
        //  只要CashDeskActivity的resume状态不为true，都不展示
        val cashDeskRecord = ActivityTracker.findRecordByClassName("CashDeskActivity")
        // Returns without scheduling a retry, so nothing shows until showPending or another
        // enqueue runs after the cash desk resumes.
        if (cashDeskRecord?.activity != null && !cashDeskRecord.resumed) {
            return
        }
        // 优先查找CashDeskActivity下面的页面
        var targetActivity: AppCompatActivity? = ActivityTracker.findPreviousActivityByClassName("CashDeskActivity") as? AppCompatActivity
        // Host fallback order: the page under the cash desk, then RoomActivity, then the top
        // activity, each skipped if finishing, destroyed or itself a cash desk page.
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed || targetActivity.javaClass.simpleName.contains("CashDeskActivity")) {
            targetActivity = ActivityTracker.findActivityByClassName("RoomActivity") as? AppCompatActivity
        }
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed || targetActivity.javaClass.simpleName.contains("CashDeskActivity")) {
            targetActivity = ActivityTracker.getTopActivity() as? AppCompatActivity
        }
        if (targetActivity?.javaClass?.simpleName?.contains("CashDeskActivity") == true) {
            // 如果目标页面是CashDeskActivity，再获取上一个页面
            targetActivity = ActivityTracker.getPreviousActivity() as? AppCompatActivity
        }
        // Final guard: no host means the item stays at the head of the list and the retry branch
        // runs.
        if (targetActivity != null && !targetActivity.javaClass.simpleName.contains("CashDeskActivity") && !targetActivity.javaClass.simpleName.contains("SplashActivity") && !targetActivity.isDestroyed && !targetActivity.isFinishing) {
            val dialogData = pendingGifts.removeAt(0)
            // Data and image source are set before showDialog so the new dialog can read them.
            RechargeGiftResultNewDialog.setPendingData(dialogData)
            RechargeGiftResultNewDialog.setPendingImageUrl(dialogSource)
            val dialog = RechargeGiftResultNewDialog.showDialog(targetActivity.supportFragmentManager)
            dialogRef = WeakReference(dialog)
            // Clearing the reference before recursing lets the guard at the top pass, so the next
            // pending item is shown.
            dialog.setNonNullDismissListener {
                dialogRef?.clear()
                dialogRef = null
                tryShowDialog()
            }
        } else if (retryCount < 10) {
            // Starting from retryCount 0, retries run with counts 1 to 10, the last about 5000 ms
            // after the first failure; after that the items stay pending.
            ThreadPool.postToMainDelayed({
                tryShowDialog(retryCount + 1)
            }, 500)
        }
    }

    /**
     * 弹窗链式展示，每个弹窗关闭后才弹出下一个
     */
    private fun showGiftDialogs(dataList: List<RechargeReceiveGiftDialogData>) {
        // Same host search as tryShowDialog but without the cash desk resume check or retries; if
        // no host is found, the whole dataList is dropped.
        var targetActivity: AppCompatActivity? = ActivityTracker.findPreviousActivityByClassName("CashDeskActivity") as? AppCompatActivity
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed || targetActivity.javaClass.simpleName.contains("CashDeskActivity")) {
            targetActivity = ActivityTracker.findActivityByClassName("RoomActivity") as? AppCompatActivity
        }
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed || targetActivity.javaClass.simpleName.contains("CashDeskActivity")) {
            targetActivity = ActivityTracker.getTopActivity() as? AppCompatActivity
        }
        if (targetActivity?.javaClass?.simpleName?.contains("CashDeskActivity") == true) {
            // 如果目标页面是CashDeskActivity，再获取上一个页面
            targetActivity = ActivityTracker.getPreviousActivity() as? AppCompatActivity
        }
        if (targetActivity != null && !targetActivity.javaClass.simpleName.contains("CashDeskActivity") && !targetActivity.javaClass.simpleName.contains("SplashActivity") && !targetActivity.isDestroyed && !targetActivity.isFinishing && !targetActivity.isDestroyed && !targetActivity.isFinishing) {
            for (data in dataList) {
                // Every dialog is built up front; the sort manager decides when each is actually
                // shown.
                val dialog = FirstRechargeGiftResultNewDialog.show(targetActivity.supportFragmentManager, data)
                DialogSortManager.getInstance()
                    .enqueue(object : DialogSortTaskRunnable(119) {
                        override fun runTask() {
                            dialog.showNow(targetActivity.supportFragmentManager, "FirstRechargeGiftResultNewDialog")
                        }

                        // The dismiss listener cancels this task, ending its turn in the manager.
                        override fun onTaskComplete() {
                            dialog.setNonNullDismissListener {
                                cancel()
                            }
                        }

                        // Reports the task as repeating while the dialog is still attached to the
                        // fragment manager.
                        override fun shouldRepeat(): Boolean {
                            return dialog.isAdded()
                        }
                    })
            }

        }
    }
}
