/*
 * Shows a gift entry that counts down a wait before a gift can be sent, then switches to an
 * animated "ready" icon. setData decides whether the view appears. It sets mCurrentTime from the
 * wait in seconds and calls updateGiftView. updateGiftView either shows the ready state or starts
 * a Timer that ticks every second and calls back into updateGiftView when the count runs out. The
 * timer, the text formatter and the click handler all share mCurrentTime, and the click handler
 * passes its current value to RoomHzSendGiftDialog. A BoxUpdateEvent whose first value is 2 hides
 * the view while it is attached to a window.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.ApngUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomGiftService
import com.talvetra.vchat.module_room.event.BoxUpdateEvent
import com.talvetra.vchat.module_room.gift.RoomHzSendGiftDialog
import com.talvetra.vchat.module_room.handlers.RoomTimerHandler
import com.talvetra.vchat.roomlink.room.entity.RoomSendHzGiftData
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

import java.util.Timer
import java.util.TimerTask

/**
 * Child views are bound only from onFinishInflate, so the view must be inflated from layout XML.
 * If it is built in code, the icon and text stay null and every ?. call on them does nothing.
 */
class RoomHzSendGiftView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var giftIconView: ImageView? = null
    private var timeTextView: TextView? = null
    /**
     * Remaining wait in milliseconds. setData overwrites this starting value, and zero or below
     * means the gift can be sent.
     */
    var mCurrentTime = 1000 * 68
    var mCountDownTimer: Timer? = null
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so hide events
     * take effect only while the view is attached.
     */
    private val eventSubscriber = object : RoomTimerHandler() {
        override fun onEventMainThread(event: BoxUpdateEvent?) {
            super.onEventMainThread(event)
            // 收到类型为2的事件时隐藏
            if (event!=null && event.first == 2) {
                visibility = GONE
            }
        }
    }

    var api: RoomGiftService = ServiceLocator.instance.createDefaultService(RoomGiftService::class.java)


    public override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventSubscriber.register()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventSubscriber.unregister()
    }

    /**
     * 绑定View
     */
    private fun bindViews() {
        // The layout is inflated without a parent and added with -1, -1 (MATCH_PARENT for both
        // sides), so it fills this FrameLayout.
        addView(
            LayoutInflater.from(context).inflate(R.layout.room_send_gift_view, null, false),
            FrameLayout.LayoutParams(-1, -1)
        )
        giftIconView = findViewById(R.id.iv_send_hz_gift)
        timeTextView = findViewById(R.id.tv_send_hz_gift)
    }


    fun setData(data: RoomSendHzGiftData?) {
        // Null data also hides the view, and the method returns before any logging, timer or click
        // listener is set up.
        if (null == data || !data.canRecieve) { //主播不可以接受打赏
            visibility = GONE
            return
        }
        RoomEventLogger.instance.logGiftsHzRoomShow(
            RoomMemberManager.getInstance().ownerUserId,
            RoomStateManager.getInstance().roomId,
            RoomStateManager.getInstance().linkType
        )
        visibility = VISIBLE
        mCurrentTime = data.needWaitSecond * 1000
        // Example: needWaitSecond 0 gives 0 ms, so the ready state shows at once; needWaitSecond
        // 68 gives 68000 and the countdown starts from "01:08".
        updateGiftView(if (mCurrentTime > 0) false else true)
        // The listener is replaced on each setData call, so a click uses the latest data.
        // mCurrentTime is read at click time, not captured here.
        giftIconView?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            // The last argument reports "1" once the wait is over and "0" while it is still
            // counting.
            RoomEventLogger.instance.logGiftsHzRoomClick(
                RoomMemberManager.getInstance().ownerUserId,
                RoomStateManager.getInstance().roomId,
                RoomStateManager.getInstance().linkType,
                if (mCurrentTime <= 0) "1" else "0"
            )
            val dialog = RoomHzSendGiftDialog()
            val bundle = Bundle()
            bundle.putInt("mCurrentTime", mCurrentTime)
            bundle.putSerializable("RoomSendHzGiftData", data)
            dialog.arguments = bundle
            // The dialog opens only when the context is a FragmentActivity; with any other context
            // the click only logs.
            if (context != null && context is FragmentActivity) {
                val fm = (context as FragmentActivity).supportFragmentManager
                dialog.show(fm, "RoomHzSendGiftDialog")

            }
        }
    }

    /**
     * 刷新礼物状态显示
     */
    private fun updateGiftView(isFinish: Boolean) {
        if (isFinish) { //充能完毕
            ApngUtils.playApng(giftIconView, "room_hz_send_gift_finish.png", true, 0)
            // Clears the countdown text so no leftover time stays next to the ready icon.
            timeTextView?.text = ""
        } else { //充能中
            giftIconView?.setImageResource(R.drawable.room_hz_send_gift)
            timeTextView?.text = getTimeString()
            // Each charging refresh restarts the timer from the current mCurrentTime.
            startCountDown()
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountDown() {
        // Cancelling the previous timer stops a repeated setData from running two timers that
        // would both subtract from mCurrentTime.
        mCountDownTimer?.cancel()
        mCountDownTimer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // run executes on the Timer's own thread. The text update is posted to
                // DeviceInfo's handler, while the counter is decremented here on the timer thread.
                DeviceInfo.getHandler().post { updateCountdownText() }
                mCurrentTime -= 1000
            }

            private fun updateCountdownText() {
                if (mCurrentTime > 0) {
                    timeTextView?.text = getTimeString()
                } else {
                    // When the count reaches 0 or less, the timer stops and updateGiftView(true)
                    // switches to the ready animation. With 3000 ms, run takes the count to 2000,
                    // 1000, then 0, which ends it.
                    mCountDownTimer?.cancel()
                    //允许打赏
                    updateGiftView(true)
                }
            }
        }
        // The first tick runs immediately, then every 1000 ms.
        mCountDownTimer?.schedule(task, 0, 1000)
    }


    /**
     * 将毫秒数转化成格式化时间
     */
    private fun getTimeString(): String {
        // Formats mCurrentTime as a duration in "mm:ss" form, independent of the time zone. For
        // example, 68000 gives "01:08". Durations of an hour or more show the total minutes.
        val totalSeconds = mCurrentTime / 1000
        val time = "%02d:%02d".format(totalSeconds / 60, totalSeconds % 60)
        return time
    }

}
