/*
 * Shows the time left for an auction upgrade as mm:ss, worked out from the current auction's start
 * time and expiry length. One Runnable does each tick: it rewrites the text and queues the next
 * tick one second later until zero. Attaching starts the ticks, and detaching drops the pending
 * one.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager

/**
 * 升级倒计时（使用 upgradeStartCountDownTime 与 upgradeExpireSeconds 计算）
 */
class AuctionV3UpgradeTimeCountDownTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    /**
     * Inside this lambda, this refers to the enclosing text view, so each tick updates this view.
     */
    private val countDownTask = Runnable { updateCountDown(this) }

    private fun scheduleNextTick() {
        removeCallbacks(countDownTask)
        postDelayed(countDownTask, 1000)
    }

    fun restartCountDown() {
        removeCallbacks(countDownTask)
        countDownTask.run()
        postDelayed(countDownTask, 1000)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        countDownTask.run()
        scheduleNextTick()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(countDownTask)
    }

    private companion object {
        private fun updateCountDown(view: AuctionV3UpgradeTimeCountDownTextView) {
            val currentTime = System.currentTimeMillis()
            val startTime = BackyardAuctionManager.getCurrentAuction()?.upgradeStartCountDownTime ?: 0L
            val elapsedSeconds = (currentTime - startTime) / 1000
            val configSeconds = BackyardAuctionManager.getCurrentAuction()?.upgradeExpireSeconds ?: 0
            // For example, upgradeExpireSeconds 125 with a start 5 s ago gives 120, shown as
            // 02:00. With no current auction both values are 0, and the result clamps to 00:00.
            val remainingSeconds = (configSeconds - elapsedSeconds.toInt())
                .coerceAtLeast(0)

            val minutes = remainingSeconds / 60
            val seconds = remainingSeconds % 60
            val timeStr = String.format("%02d:%02d", minutes, seconds)
            view.text = "倒计时: $timeStr"

            // At zero no tick is queued, so the text stays at 00:00 until restartCountDown or a
            // new attach.
            if (remainingSeconds > 0) {
                view.scheduleNextTick()
            }
        }
    }
}
