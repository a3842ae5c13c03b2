/*
 * Shows a room-party passport banner in one of two modes, read from the task banner response
 * cached in RoomPartyPassportManager: task mode shows completed/max counts, and countdown mode
 * shows progress toward a timed reward. When inflation finishes, the layout finds its child views,
 * binds the cached response and tells the listener it is ready. In countdown mode, a Runnable
 * ticks once a second, updates the progress bar and reschedules itself until the elapsed time
 * reaches the total. Clicks open either the reward target or the pass page based on the same
 * cached state, and a successful reward clears that cache and posts an event.
 */
package com.talvetra.vchat.bb.common.roomparty.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.api.response.RoomPartyPassportTaskBannerResponse
import com.talvetra.vchat.app.common.api.response.RoomPartyPassportTaskBannerTask
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.app.common.event.PassportTaskRewardEvent
import com.talvetra.vchat.bb.common.roomparty.RoomPartyManager
import com.talvetra.vchat.bb.common.roomparty.RoomPartyPassportManager
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomPartyPassportTaskBannerLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {

    private var countView: TextView? = null
    private var centerImage: ImageView? = null
    private var bottomProgressLayout: View? = null
    private var progressBar: ProgressBar? = null
    private var bottomButton: TextView? = null
    var onPartyPassportTaskBannerListener: OnPartyPassportTaskBannerListener? = null

    /**
     * The tick is a single stored instance, so removeCallbacks can cancel exactly the pending tick
     * that postDelayed queued.
     */
    private val countDownTask = Runnable {
        tickCountDown(this@RoomPartyPassportTaskBannerLayout)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        countView = findViewById(R.id.task_banner_progress_count)
        centerImage = findViewById(R.id.task_banner_center_image)
        bottomProgressLayout = findViewById(R.id.task_banner_bottom_progress_btn_layout)
        progressBar = findViewById(R.id.task_banner_bottom_progress_value)
        bottomButton = findViewById(R.id.task_banner_bottom_btn)
        setOnClickListener(this)

        //初始化
        val response = RoomPartyPassportManager.getTaskBannerResponse()
        bindResponse(response)

        // Only a listener assigned before inflation finishes receives this call.
        onPartyPassportTaskBannerListener?.onBannerReady()
    }

    fun bindResponse(response: RoomPartyPassportTaskBannerResponse?) {
        // A null response or task leaves the views as they were.
        val task = response?.task ?: return
        if (task.showType == 1) {
            //1指的是 横幅上是任务，需要显示进度、
            removeCallbacks(countDownTask)
            bindTask(task)
        } else {
            //非任务
            countView?.visibility = View.GONE
            // Resets progress to 0 and restores the task title before the first tick arrives.
            updateCountDown(0)
            setOnKeyListener(null)
            scheduleCountDown()
        }
    }

    fun refresh() {
        // Only task-mode banners are rebound here; countdown banners update through their own
        // ticks.
        val needRefresh = RoomPartyPassportManager.getTaskBannerResponse()?.task?.showType == 1
        if (needRefresh) {
            val task = RoomPartyPassportManager.getTaskBannerResponse()?.task
            task?.let {
                bindTask(task)
            }
        }
    }

    private fun bindTask(task: RoomPartyPassportTaskBannerTask) {
        countView?.visibility = View.VISIBLE
        // For example, completeCount 2 and maxCompleteCount 5 shows "2/5".
        countView?.text = "${task.completeCount}/${task.maxCompleteCount}"
        if (task.completeCount >= task.maxCompleteCount) {
            //图标改为领取
            bottomButton?.text = "立即领取"
            progressBar?.progress = 100
            centerImage?.setImageResource(R.drawable.bbc_room_passport_task_banner_get_icon)
        } else {
            //文案
            if (bottomButton?.text?.toString() != task.title) {
                bottomButton?.text = task.title
            }
            //进度
            progressBar?.progress = 100 * task.completeCount / task.maxCompleteCount
            centerImage?.setImageResource(R.drawable.bbc_room_passport_task_banner_unget_icon)
        }
    }

    private fun scheduleCountDown() {
        removeCallbacks(countDownTask)
        postDelayed(countDownTask, 1000)
    }

    private fun getTotalCountDown(): Int {
        val response = RoomPartyPassportManager.getTaskBannerResponse()
        val task = response?.task
        // Falls back to 1 when there is no response or task, and when countDown is 0, so the
        // divisor in updateCountDown is never zero.
        val result = if (response == null || task == null) {
            1
        } else {
            task.countDown
        }
        return if (result == 0) {
            1
        } else {
            result
        }
    }

    private fun updateCountDown(countSecond: Long) {
        // With 30 seconds elapsed out of 120, this gives 25; once elapsed reaches the total, it
        // gives 100 or more and switches the banner to its claim state.
        val percentage = (countSecond * 100 / getTotalCountDown()).toInt()
        progressBar?.progress = percentage
        if (percentage < 100) {
            if (bottomButton?.text?.toString() != RoomPartyPassportManager.getTaskBannerResponse()?.task?.title) {
                bottomButton?.text = RoomPartyPassportManager.getTaskBannerResponse()?.task?.title
            }
        } else {
            //改为立即领取
            bottomButton?.text = "立即领取"
            centerImage?.setImageResource(R.drawable.bbc_room_passport_task_banner_get_icon)
        }
    }

    override fun onClick(v: View?) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        val response = RoomPartyPassportManager.getTaskBannerResponse()
        val task = response?.task
        if (response != null && task != null) {
            if (task.showType == 1) {
                if (task.completeCount >= task.maxCompleteCount) {
                    openTaskTarget()
                } else {
                    openPassTarget()
                }
            } else {
                val currentCountDown =
                    (System.currentTimeMillis() - task.startCountDownTime) / 1000
                if (currentCountDown >= task.countDown) {
                    openTaskTarget()
                } else {
                    openPassTarget()
                }
            }

            // Runs after navigation, and only when both a response and a task exist.
            onPartyPassportTaskBannerListener?.onBannerClick()
        }
    }

    private fun openTaskTarget() {
        // Opens the task's clickGoto with a callback that handles a successful claim.
        ServiceManager.gotoHelperService?.gotoPageWithCallback(
            context,
            RoomPartyPassportManager.getTaskBannerResponse()?.task?.clickGoto,
            PassportTaskRewardCallback()
        )
    }

    private fun openPassTarget() {
        ServiceManager.gotoHelperService?.gotoPage(
            context,
            RoomPartyManager.passportInfo?.passGoto
        )
    }

    interface OnPartyPassportTaskBannerListener {
        fun onBannerReady()
        fun onBannerClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(countDownTask)
    }

    class PassportTaskRewardCallback internal constructor() : ResultCallback() {
        override fun onResponse(gotoType: String, map: HashMap<String, String>) {}
        override fun onComplete(success: Boolean, code: Int, errorMsg: String) {
            if (success) {
                // Clearing the cache means later bindResponse, refresh and onClick calls find no
                // task until the manager is given a new response.
                RoomPartyPassportManager.setTaskBannerResponse(null)
                EventBusUtil.postEvent(PassportTaskRewardEvent())
                ToastUtil.showToast("领取成功")
            }
        }
    }

    companion object {
        /**
         * The Runnable delegates here, passing the layout explicitly.
         */
        private fun tickCountDown(layout: RoomPartyPassportTaskBannerLayout) {
            val currentTime = System.currentTimeMillis()
            // A missing start time counts as 0, so the elapsed time becomes very large, the
            // progress jumps to 100 and ticking stops.
            val showTime = RoomPartyPassportManager.getTaskBannerResponse()?.task?.startCountDownTime ?: 0L
            val passDuration = (currentTime - showTime) / 1000

            layout.updateCountDown(passDuration)

            // Rescheduling stops once the elapsed seconds reach the total, so the banner stays in
            // its claim state.
            if (passDuration < layout.getTotalCountDown()) {
                layout.scheduleCountDown()
            }
        }
    }
}
