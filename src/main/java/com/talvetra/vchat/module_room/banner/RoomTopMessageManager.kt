/*
 * Plays room top-banner messages one at a time as PAG animations in a layout inflated lazily from
 * a ViewStub, and queues any that arrive while one is showing. enqueueMessage either starts
 * playback or queues the message. Each displayMessage attaches a fresh PagAnimationListener, and
 * its callbacks, together with an 8-second timeout runnable posted on the DeviceInfo handler, pull
 * the next queued message or hide the banner once the queue is empty. The playing flag, queue and
 * cached views are shared singleton state, so reset must run before a new stub can take effect.
 */
package com.talvetra.vchat.module_room.banner

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.util.LinkedList
import java.util.Queue

object RoomTopMessageManager {

    /**
     * Inflated once from the first stub passed in; while it is non-null, stubs given later are
     * ignored.
     */
    private var topLayout: ConstraintLayout? = null
    private var pagView: MomoPagAudioViewV2? = null
    private var playing = false
    /**
     * FIFO of messages received while playing is true, drained by the listener callbacks and by
     * the timeout.
     */
    private val pendingMessages: Queue<RoomMessage> = LinkedList()

    /**
     * Banner height scaled from screen width and truncated, e.g. a 1080 px wide screen gives 763
     * px.
     */
    private val topHeight = (DeviceInfo.getScreenWidth() * 0.70666665f).toInt()

    // Moves on to the next message if the current animation does not finish in time
    private var hideRunnable = Runnable { hideTopMessage() }

    fun enqueueMessage(stub: ViewStub, message: RoomMessage) {
        // Messages without a PAG are dropped, neither shown nor queued.
        if (TextUtils.isEmpty(message.pag)) return
        if (playing) {
            pendingMessages.offer(message)
        } else {
            // Set before displaying so that a message arriving before onStart is queued instead of
            // restarting the view.
            playing = true
            displayMessage(stub, message)
        }
    }

    /**
     * Timeout path: the stub is passed as null because the layout already exists once an animation
     * has started.
     */
    private fun hideTopMessage() {
        val next = pendingMessages.poll()
        if (next != null) {
            displayMessage(null, next)
        } else {
            playing = false
            pagView?.stop()
            pagView?.setComposition(null)
            topLayout?.visibility = View.GONE
        }
    }

    private fun displayMessage(stub: ViewStub?, message: RoomMessage) {
        if (topLayout == null) {
            // Needs a non-null stub on the first call; later calls reuse the cached layout.
            topLayout = stub?.inflate() as ConstraintLayout
        }
        if (pagView == null) {
            pagView = topLayout?.findViewById(R.id.pag_auction)
        }

        pagView?.let { view ->
            val params = view.layoutParams
            params.height = topHeight
            view.layoutParams = params

            // Stops and clears the previous composition before playing, so a chained message
            // replaces it; the new listener keeps the stub for the next display.
            view.stop()
            view.setComposition(null)
            view.setOnPAGViewAnimationListener(PagAnimationListener(stub))
            view.play(message.pag, message.elements, 1)
        }
    }

    /**
     * Drops the queue, the cached views and the pending timeout, so the next enqueueMessage
     * inflates from the stub it is given.
     */
    fun reset() {
        pendingMessages.clear()
        playing = false
        pagView?.stop()
        topLayout = null
        pagView = null
        DeviceInfo.getHandler().removeCallbacks(hideRunnable)
    }

    private class PagAnimationListener(private val stub: ViewStub?) : MomoPAGViewV2.OnPAGViewAnimationListener {

        /**
         * Each start cancels any earlier timeout and arms a new 8000 ms one, so a stalled
         * animation still advances the queue.
         */
        override fun onStart() {
            playing = true
            topLayout?.visibility = View.VISIBLE
            DeviceInfo.getHandler().removeCallbacks(hideRunnable)
            DeviceInfo.getHandler().postDelayed(hideRunnable, 8000L)
        }

        /**
         * Normal end, cancel and failure share the same step: cancel the timeout, then show the
         * next queued message or stop, clear and hide the banner.
         */
        override fun onEnd() {
            DeviceInfo.getHandler().removeCallbacks(hideRunnable)
            val next = pendingMessages.poll()
            if (next != null) {
                displayMessage(stub, next)
            } else {
                playing = false
                pagView?.stop()
                pagView?.setComposition(null)
                topLayout?.visibility = View.GONE
            }
        }

        override fun onCancel() {
            DeviceInfo.getHandler().removeCallbacks(hideRunnable)
            val next = pendingMessages.poll()
            if (next != null) {
                displayMessage(stub, next)
            } else {
                playing = false
                pagView?.stop()
                pagView?.setComposition(null)
                topLayout?.visibility = View.GONE
            }
        }

        override fun onFail() {
            DeviceInfo.getHandler().removeCallbacks(hideRunnable)
            val next = pendingMessages.poll()
            if (next != null) {
                displayMessage(stub, next)
            } else {
                playing = false
                pagView?.stop()
                pagView?.setComposition(null)
                topLayout?.visibility = View.GONE
            }
        }
    }
}
