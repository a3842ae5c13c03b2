/*
 * Shows the remaining date time in the romantic room title bar and pops an exit reminder dialog
 * when two minutes are left. While attached to a window, the view pushes the current
 * RomanticRoomJoiner.countdown into its tick listener at once, installs that listener on the
 * joiner, starts it, and observes the host AppCompatActivity's lifecycle. When the dialog can't be
 * shown because fragment state is saved, pendingRefresh is set and the next ON_RESUME retries
 * after 300 ms. Detaching removes the observer, the queued retry and the joiner listener.
 */
package com.talvetra.vchat.module_room.romanticroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.romanticroom.RomanticRoomJoiner
import com.talvetra.vchat.roomlink.room.RoomMemberManager

/**
 * 约会房标题栏自定义布局
 */
class RoomRomanticTitleLayout @JvmOverloads constructor(
    context: Context,
    set: AttributeSet?
) : LinearLayout(context, set), LifecycleObserver {

    /**
     * Found in onFinishInflate; if it stays null, ticks still trigger the reminder but no text is
     * written.
     */
    private var countDownView: TextView? = null

    /**
     * Set only when the dialog was skipped because fragment state was saved; cleared by
     * onActivityResume when it queues the retry.
     */
    private var pendingRefresh = false

    private val countDownListener = object : RomanticRoomJoiner.TickListener {
        override fun onTick(i: Int) {
            // The reminder fires on exactly 120, so a tick sequence that never delivers that value
            // shows no dialog.
            if (i == 120) showCountDownTips()
            val minute: Int = i / 60
            val second: Int = i % 60
            countDownView?.let {
                // Negative parts are clamped to zero: i = 125 gives 02:05, while i = -5 gives
                // minute 0 and second -5, shown as 00:00.
                val time = String.format("%02d:%02d", minute.coerceAtLeast(0), second.coerceAtLeast(0))
                it.text = "约会将于" + time + "后结束"
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        countDownView = findViewById(R.id.room_romantic_count_down_time_tile)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Renders at once so the text is current before the first tick arrives; if countdown is
        // 120 right now, the reminder also shows here.
        countDownListener.onTick(RomanticRoomJoiner.countdown)
        RomanticRoomJoiner.listener = countDownListener
        RomanticRoomJoiner.start()
        // Lookup failures are swallowed so attaching never throws; without an AppCompatActivity
        // host no resume retry can happen.
        try {
            val activity = context?.let { findActivity(it) }
            if (activity is AppCompatActivity) {
                activity.lifecycle.addObserver(this)
            }
        } catch (e: Throwable) {
        }
    }


    override fun onDetachedFromWindow() {
        try {
            val activity = context?.let { findActivity(it) }
            if (activity is AppCompatActivity) {
                activity.lifecycle.removeObserver(this)
            }
        } catch (e: Throwable) {
        }
        super.onDetachedFromWindow()
        // Drops a queued retry so it cannot run after the view is detached.
        removeCallbacks(refreshTask)
        // Stops the joiner from delivering ticks to this detached view.
        RomanticRoomJoiner.listener = null

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        // Retries only when an earlier attempt was blocked and more than one second remains;
        // blocked at 120 and resumed at 90 posts the dialog, resumed at 1 does nothing and
        // pendingRefresh stays true.
        if (pendingRefresh && RomanticRoomJoiner.countdown > 1) {
            pendingRefresh = false
            removeCallbacks(refreshTask)
            postDelayed(refreshTask, 300)
        }
    }

    private val refreshTask = Runnable {
        showCountDownTips()
    }

    private fun showCountDownTips() {
        val activity = findActivity(context) as? AppCompatActivity
        // Returns when there is no AppCompatActivity host (activity is null) or it is destroyed.
        if (activity?.isDestroyed != false) return
        if (activity.isFinishing) return
        // A dialog shown after state is saved would be rejected, so the attempt is deferred to the
        // next resume.
        if (activity.supportFragmentManager?.isStateSaved == true) {
            pendingRefresh = true
            return
        }
        val fm = activity.supportFragmentManager ?: return
        // Inside the room both buttons carry the same acknowledgement text and no listener is
        // passed; outside, TipsDialogClickListener is attached.
        if (RoomMemberManager.getInstance().isInRoom) {
            CommonConfirmDialog.Factory.show(
                fm,
                "RomanticCountDownTipsDialogTag",
                "退出提醒",
                "约会将于2分钟后结束，结束后双方将自动退出约会房间且无法再次进入",
                null,
                null,
                "我知道了",
                "我知道了",
                true
            )
        } else {
            CommonConfirmDialog.Factory.show(
                fm,
                "RomanticCountDownTipsDialogTag",
                "退出提醒",
                "约会将于2分钟后结束，结束后双方将自动退出约会房间且无法再次进入",
                null,
                TipsDialogClickListener(),
                "我知道了",
                "延长约会"
            )
        }
    }

    /**
     * Its click posts RelationsShowGiftPanelEvent, with an empty string and null, on the event
     * bus.
     */
    class TipsDialogClickListener : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            EventBusUtil.postEvent(RelationsShowGiftPanelEvent("", null))
        }
    }

}
