/*
 * Runs one shared countdown for a room task on the main handler and draws it into views that
 * callers bind and later drop. start binds the views and schedules ticks; each tick shows m:ss and
 * widens a progress bar until zero, then shows the claim state with a finish animation. restore
 * redraws new views from the kept count, release drops the views and stop cancels ticking.
 */
package com.talvetra.vchat.module_room.countdown

import android.view.View
import android.widget.TextView
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil

object CountDownManager {
    private var container: View? = null
    private var timeText: TextView? = null
    private var progressView: View? = null
    private var svgaView: MomoSVGAImageView? = null
    private var totalSeconds: Int = 0
    /**
     * Kept across release, so restore can redraw the current count.
     */
    var remainingSeconds: Int = 0
    var isRunning = false

    private val tickRunnable = object : Runnable {
        override fun run() {
            // The count drops before the check, so starting at 60 first shows 59, and starting at
            // 1 finishes on the first tick.
            remainingSeconds--
            if (remainingSeconds > 0) {
                refreshUI()
                // 进度条
                container?.let { container1 ->
                    progressView?.let { progressView1 ->
                        val params = progressView1.layoutParams
                        // The bar starts at half the container and fills the other half with
                        // elapsed time: width 200, total 60, remaining 45 gives 100 + 15/60*100 =
                        // 125.
                        params.width = (container1.width / 2) + ((totalSeconds - remainingSeconds).toFloat() / totalSeconds * container1.width / 2).toInt()
                        progressView1.layoutParams = params
                    }
                }
                progressView?.alpha = 0.8f
                // Removing first keeps at most one pending tick before the next is posted a second
                // later.
                ThreadPool.getMainHandler().remove(this)
                ThreadPool.getMainHandler().postDelayed(this, 1000L)
            } else {
                // Clamped so a start at zero still reads zero; nothing is reposted, so the loop
                // ends here.
                remainingSeconds = 0
                // 到时间了，显示"领取"
                container?.visibility = View.VISIBLE
                timeText?.text = "领取"
                // progressBar填满
                progressView?.let {
                    it.layoutParams = it.layoutParams.apply { width = container?.width ?: 0 }
                    it.alpha = 1f
                }
                svgaView?.loadFromAssets("room_task_count_down_finish.svga", Int.MAX_VALUE, null, true)
            }
        }
    }

    private fun refreshUI() {
        // 显示时间
        container?.visibility = View.VISIBLE
        // Minutes unpadded, seconds two digits: 125 seconds shows 2:05.
        timeText?.text = String.format("%1\$01d:%2\$02d", remainingSeconds / 60, remainingSeconds % 60)
    }

    fun start(container: View?, timeText: TextView?, progressView: View?, svgaView: MomoSVGAImageView?, seconds: Int) {
        this.container = container
        this.timeText = timeText
        this.progressView = progressView
        this.svgaView = svgaView
        this.remainingSeconds = seconds
        this.totalSeconds = seconds
        // Dropping an earlier pending tick keeps two loops from running together; the first tick
        // waits 1.5 seconds.
        ThreadPool.getMainHandler().remove(tickRunnable)
        ThreadPool.getMainHandler().postDelayed(tickRunnable, 1500L)
    }

    fun restore(container: View?, timeText: TextView?, progressView: View?, svgaView: MomoSVGAImageView?) {
        this.container = container
        this.timeText = timeText
        this.progressView = progressView
        this.svgaView = svgaView
        // A live count with a container redraws the running state with the tick's width formula; a
        // finished or stopped count, or a null container, shows the claim state.
        if (remainingSeconds > 0 && container != null) {
            container.visibility = View.VISIBLE
            timeText?.text = String.format("%1\$01d:%2\$02d", remainingSeconds / 60, remainingSeconds % 60)
            progressView?.let {
                val params = it.layoutParams
                params.width = (container.width / 2) + ((totalSeconds - remainingSeconds).toFloat() / totalSeconds * container.width / 2).toInt()
                it.layoutParams = params
            }
            progressView?.alpha = 0.8f
            svgaView?.loadFromAssets("room_task_count_down_progress.svga", Int.MAX_VALUE, null, true)
        } else {
            container?.visibility = View.VISIBLE
            timeText?.text = "领取"
            progressView?.let {
                val params = it.layoutParams
                params.width = DensityUtil.dpToPx(72f)
                it.layoutParams = params
            }
            progressView?.alpha = 1f
            svgaView?.loadFromAssets("room_task_count_down_finish.svga", Int.MAX_VALUE, null, true)
        }
    }

    /**
     * Only drops views; a pending tick keeps counting, and its null-safe updates do nothing until
     * restore binds views.
     */
    fun release() {
        container = null
        timeText = null
        progressView = null
        svgaView = null
    }

    /**
     * Zeroing the counts makes a later restore show the claim state.
     */
    fun stop() {
        ThreadPool.getMainHandler().remove(tickRunnable)
        remainingSeconds = 0
        totalSeconds = 0
        isRunning = false
    }
}
