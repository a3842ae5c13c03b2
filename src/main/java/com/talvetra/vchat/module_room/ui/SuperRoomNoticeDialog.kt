/*
 * Shows a dialog with a title and a text, both read from the arguments, and a button that counts
 * down from 10 seconds. When the count reaches zero, the dialog dismisses itself. One runnable is
 * posted on the button every 1000 ms. Each tick lowers the count, relabels the button, and then
 * either dismisses or posts the runnable again. onDestroy removes any pending tick.
 */
package com.talvetra.vchat.module_room.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R

class SuperRoomNoticeDialog : BaseDialogFragment() {

    private var titleTv : TextView? = null
    private var contentTv : TextView? = null
    private var confirmBtn : TextView? = null

    private var title : String? = null
    private var text : String? = null

    /**
     * Ticks run from this value down to zero. The label reads 10s, then 9s, and so on. After ten
     * ticks, roughly ten seconds, it shows 0s and the dialog closes.
     */
    private var remainingSeconds = 10
    /**
     * Keeping one runnable instance lets removeCallbacks match and cancel it.
     */
    private val countdownRunnable = Runnable { onCountdownTick() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave these null, and a null text shows as empty in the TextViews.
        title = arguments?.getString("title")
        text = arguments?.getString("text")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The 0.5 dim is set before the base class builds the view.
        setDimBehind(true, 0.5f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun getLayoutId() = R.layout.dialog_super_room_notice

    override fun getAnimationStyle() = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
        // The flag is set before the base class computes the height.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initWidgets() {
        titleTv = contentView?.findViewById(R.id.super_room_notice_title)
        contentTv = contentView?.findViewById(R.id.super_room_notice_content)
        confirmBtn = contentView?.findViewById(R.id.super_room_notice_btn)

        titleTv?.text = title
        contentTv?.text = text
        updateCountdownText()
        // The countdown is posted on confirmBtn. If that view is not found, no tick is ever
        // scheduled and the dialog never closes itself.
        scheduleCountdown()
    }

    private fun updateCountdownText(){
        confirmBtn?.text = "倒计时${remainingSeconds}s"
    }

    private fun scheduleCountdown() {
        confirmBtn?.postDelayed(countdownRunnable, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each tick reposts itself, so removing the pending runnable here ends the chain after the
        // dialog is destroyed.
        confirmBtn?.removeCallbacks(countdownRunnable)
    }

    private fun onCountdownTick() {
        remainingSeconds -= 1
        updateCountdownText()
        // With the initial 10, the tenth tick brings remainingSeconds to 0 and dismisses the
        // dialog without posting again.
        if (remainingSeconds <= 0) {
            dismissAllowingStateLoss()
        } else {
            scheduleCountdown()
        }
    }

    companion object
}
