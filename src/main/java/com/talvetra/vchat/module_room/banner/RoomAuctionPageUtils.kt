/*
 * Plays auction PAG animations one at a time in a layout inflated lazily from a ViewStub, and
 * holds back messages that arrive while one is running. enqueueNotice either plays a message at
 * once or queues it, depending on the queueing flag. The listener attached to each play sets that
 * flag on start. On end, the listener plays the next queued message, or clears the flag and hides
 * the layout when the queue is empty. rootLayout and pagView are cached across plays and cleared
 * only by reset.
 */
package com.talvetra.vchat.module_room.banner

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.util.LinkedList
import java.util.Queue

object RoomAuctionPageUtils {

    private val pendingQueue: Queue<RoomMessage> = LinkedList()
    private var queueing = false
    /**
     * Computed once, on first use of the object; for a screen 1080 pixels wide this is 316.
     */
    private val pagHeight = (DeviceInfo.getScreenWidth() * 0.29333332f).toInt()

    private var rootLayout: ConstraintLayout? = null
    private var pagView: MomoPagAudioViewV2? = null

    private class AuctionAnimationListener(private val stub: ViewStub) :
        MomoPAGViewV2.OnPAGViewAnimationListener {
        override fun onStart() {
            queueing = true
        }

        override fun onEnd() {
            val next = pendingQueue.poll()
            if (next != null) {
                displayNotice(stub, next)
            } else {
                queueing = false
                rootLayout?.visibility = View.GONE
            }
        }

        override fun onCancel() {

        }

        override fun onFail() {

        }
    }

    fun enqueueNotice(stub: ViewStub, message: RoomMessage) {
        // Messages without a PAG resource are dropped and never queued.
        if (TextUtils.isEmpty(message.pag)) return

        if (queueing) {
            pendingQueue.offer(message)
        } else {
            displayNotice(stub, message)
        }
    }

    fun clearPending() {
        pendingQueue.clear()
    }

    private fun displayNotice(stub: ViewStub, message: RoomMessage) {

        if (rootLayout == null) {
            rootLayout = stub.inflate() as ConstraintLayout
        }
        rootLayout?.visibility = View.VISIBLE

        if (pagView == null) {
            pagView = rootLayout?.findViewById(R.id.pag_auction)
        }
        pagView?.let { v ->
            val lp: ViewGroup.LayoutParams = v.layoutParams
            lp.height = pagHeight
            v.layoutParams = lp
            v.prepare()

            // Every play sets a fresh listener, and each listener keeps the stub so onEnd can pass
            // it on to the next message.
            v.setOnPAGViewAnimationListener(AuctionAnimationListener(stub))
            v.play(message.pag, message.elements, 1)
        }

    }

    fun reset() {
        pendingQueue.clear()
        queueing = false
        pagView?.stop()
        pagView = null
        rootLayout = null
    }

}
