/*
 * Shows a banner for the progress of publishing a feed post, driven by codes passed to
 * updateState. Code 0 runs a simulated ten-second progress count, code 2 shows the failure message
 * with retry and close icons, code 3 dismisses that failure message, and any other code plays a
 * short finishing animation and then hides the banner. Child views are inflated in
 * onFinishInflate, and until then the child fields are null and updates to them are skipped. One
 * countDownTimer field holds the running timer, and each state change stops the previous timer
 * before it starts another.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedSendProgressView : FrameLayout {

    private var contentView: View? = null
    private var tvPercent: TextView? = null
    private var progressBar: ProgressBar? = null
    private var tvSendTitle: TextView? = null
    private var tvSendDes: TextView? = null
    /**
     * Public so callers can attach the retry action. Its visibility also marks the failure state,
     * which state 3 checks.
     */
    var ivSendRetry: ImageView? = null
    private var ivSendClose: ImageView? = null

    /**
     * Shared by the send, fail and finish timers. Each path that starts a new timer cancels the
     * old one first, so only one runs at a time.
     */
    private var countDownTimer: CountDownTimer? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        // Inflated with no parent and then added as a child, so the root layout params from the
        // XML are not applied.
        contentView = LayoutInflater.from(context).inflate(R.layout.bbc_publish_progress, null, false)
        addView(contentView)

        tvPercent = contentView?.findViewById<TextView>(R.id.tv_percent)
        progressBar = contentView?.findViewById<ProgressBar>(R.id.progressBar)
        tvSendTitle = contentView?.findViewById<TextView>(R.id.tv_send_title)
        tvSendDes = contentView?.findViewById<TextView>(R.id.tv_send_des)
        ivSendRetry = contentView?.findViewById<ImageView>(R.id.tv_send_fail_retry)
        ivSendClose = contentView?.findViewById<ImageView>(R.id.tv_send_fail_close)

        // Closing goes through the double-click guard and then reuses state 3, which cancels the
        // timer and hides the banner.
        ivSendClose?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            updateState(3)
        }
    }

    // 0：发布中；2：发布失败；3：关闭失败提示；其他：发布完成
    fun updateState(state: Int) {
        when (state) {
            0 -> {
                visibility = View.VISIBLE
                tvPercent?.setBackgroundResource(R.drawable.bbc_bg_icon_publish_send)
                tvSendTitle?.text = "动态正在发布中，请耐心等待......"
                tvSendDes?.text = "多分享有趣的内容可以获得更多互动哦"
                ivSendRetry?.visibility = View.GONE
                ivSendClose?.visibility = View.GONE

                // Restarts the simulated progress. It stops at 99%, so only a later code other
                // than 0, 2 or 3 shows completion.
                startSendTimer()
            }

            2 -> {
                visibility = View.VISIBLE
                tvPercent?.setBackgroundResource(R.drawable.bbc_bg_icon_publish_send_fail)
                tvPercent?.text = ""
                tvSendTitle?.text = "动态发布失败"
                tvSendDes?.text = "已自动保存发布内容"
                ivSendRetry?.visibility = View.VISIBLE
                ivSendClose?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE

                // If no other state is set within 30 seconds, the timer calls updateState(1). That
                // code takes the finishing path and hides the banner.
                startFailTimer()
            }

            3 -> {
                countDownTimer.let {
                    // Acts only while the failure icons are shown. Otherwise the return leaves
                    // updateState and the current timer keeps running.
                    if (ivSendRetry?.visibility != View.VISIBLE) return

                    it?.cancel()
                    visibility = View.GONE
                }
            }

            else -> {
                // startFinishTimer does not cancel the old timer itself, so the running send or
                // fail timer is stopped here.
                countDownTimer?.cancel()
                startFinishTimer()
            }
        }
    }

    private fun startFailTimer() {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                updateState(1)
            }
        }.start()
    }

    private fun startSendTimer() {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(10000, 100) {

            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time in tenths of a second becomes a percent. With 7500 ms left, (10000
                // - 7500) / 100 = 25, so the banner shows 25%. Values of 100 or more are held at
                // 99, so only the finishing path ever shows 100.
                val progress = (10000 - millisUntilFinished) / 100
                progressBar?.progress = if (progress >= 100) 99 else progress.toInt()
                tvPercent?.text = "${if (progress >= 100) 99 else progress}%"
            }

            override fun onFinish() {
                tvPercent?.text = "99%"
            }
        }.start()
    }

    private fun startFinishTimer() {
        // Each 50 ms tick moves the bar halfway to 100 using integer division, for example 40 → 70
        // → 85 → 92. onFinish then sets the text to 100% and hides the banner.
        countDownTimer = object : CountDownTimer(200, 50) {
            override fun onTick(millisUntilFinished: Long) {
                val oldProgress = progressBar?.progress ?: 0
                val nowProgress = (100 - oldProgress) / 2 + oldProgress
                progressBar?.progress = nowProgress
                tvPercent?.text = "${nowProgress}%"
            }

            override fun onFinish() {
                tvPercent?.text = "100%"
                visibility = View.GONE
            }

        }.start()
    }

}
