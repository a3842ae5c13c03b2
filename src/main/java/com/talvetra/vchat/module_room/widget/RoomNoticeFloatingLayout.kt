/*
 * Shows a room notice overlay that can hide itself after a delay, and pushes the sibling message
 * list down while it is visible. When the timer hides it, or when it detaches, any pending
 * dataList is handed to RoomMessageDispatcher as one chat message for the current room and then
 * cleared. A timer requested before attachment is started in onAttachedToWindow, and detaching
 * cancels it.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomMessageList

class RoomNoticeFloatingLayout : FrameLayout {

    /**
     * Rich text held back until the overlay goes away. sendDataList consumes it at most once and
     * then resets it to null.
     */
    var dataList: MutableList<RichTextMessage>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var autoHideEnabled = false
    private var hideDelayMillis = 10000L
    private val hideRunnable = Runnable {
        visibility = View.GONE
        sendDataList()
    }

    /**
     * When the view is not yet attached, only the flag and the delay are stored, and
     * onAttachedToWindow posts the timer if the view is then visible. Removing earlier callbacks
     * first makes repeated calls restart the countdown instead of stacking several.
     */
    fun showFor(durationMs: Long) {
        autoHideEnabled = true
        hideDelayMillis = durationMs
        if (isAttachedToWindow) {
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, hideDelayMillis)
        }
    }

    /**
     * 手动隐藏公告浮层，取消可能存在的自动隐藏倒计时。
     */
    fun hide() {
        // Unlike the timer path, this leaves dataList in place, so the text is only sent later,
        // when the view detaches.
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }

    /**
     * Wraps the text in a single RoomMessage of type "message", inside a RoomMessageList tagged
     * with the current room id. With a null list nothing is dispatched.
     */
    private fun sendDataList() {
        dataList?.let {
            RoomMessageList().apply {
                roomid = RoomStateManager.getInstance().roomId
                val roomMessageList = mutableListOf<RoomMessage>()
                roomMessageList.add(RoomMessage().apply {
                    richText = it
                    eventType = "message"
                })
                events = roomMessageList
                RoomMessageDispatcher.dispatchMessageList(this, false)
            }
        }
        dataList = null
    }


    /**
     * Every visibility change, including INVISIBLE, re-syncs the message list margin. During
     * inflation the parent may still be null, and the margin update then returns early.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateMessageListMargin()
    }

    /**
     * 根据当前可见性，动态调整消息列表的上边距。
     * 当可见时预留公告区域，隐藏时恢复默认位置。
     */
    private fun updateMessageListMargin() {
        val parentView = parent as? ViewGroup
        val messageList = parentView?.findViewById<View>(R.id.room_im_msg_recycler_view)
        // Returns when the parent, the message list or its FrameLayout params are missing.
        val layoutParams = messageList?.layoutParams as? FrameLayout.LayoutParams ?: return
        if (visibility == View.VISIBLE) {
            // VISIBLE reserves 134dp above the message list for the notice. GONE and INVISIBLE
            // both reset the margin to 0.
            val targetMargin = dpToPx(134)
            if (layoutParams?.topMargin != targetMargin) {
                layoutParams?.topMargin = targetMargin
                messageList?.layoutParams = layoutParams
            }
        } else {
            if (layoutParams?.topMargin != 0) {
                layoutParams?.topMargin = 0
                messageList?.layoutParams = layoutParams
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent becomes reachable once the view is attached. Any margin that earlier
        // setVisibility calls skipped because there was no parent is applied here.
        updateMessageListMargin()
        if (autoHideEnabled && visibility == View.VISIBLE) {
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, hideDelayMillis)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideRunnable)
        // Flushes pending text so it is dispatched rather than dropped along with the view.
        sendDataList()
    }
}
