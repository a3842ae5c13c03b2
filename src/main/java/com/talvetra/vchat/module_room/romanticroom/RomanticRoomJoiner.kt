package com.talvetra.vchat.module_room.romanticroom

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talvetra.vchat.chat.common.util.JsonUtil
import com.talvetra.vchat.util.vchatgoto.GotoHelper

/**
 * Joins the rooms that a romantic (date) room leads to, through the app's "goto_join_room" action,
 * and counts down the seconds the date room has left, telling the listener each second.
 */
object RomanticRoomJoiner {
    interface TickListener {
        fun onTick(i: Int)
    }

    /** Seconds left in the date room. */
    var countdown = 0
    var listener: TickListener? = null

    /**
     * The main looper makes onTick run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // After reset, a run that was already queued does nothing.
            if (countdown <= 0) return
            countdown--
            listener?.onTick(countdown)
            // The last tick reports 0 and posts nothing more. A countdown of 3 gives onTick 2, 1,
            // 0 over three seconds.
            if (countdown > 0) handler.postDelayed(this, 1000L)
        }
    }

    fun start() {
        // Removing first keeps a second start from running two chains, which would count down
        // twice a second.
        handler.removeCallbacks(tick)
        if (countdown > 0) handler.postDelayed(tick, 1000L)
    }

    fun reset() {
        // reset stops the countdown without a final onTick.
        handler.removeCallbacks(tick)
        countdown = 0
    }

    /** Joins the room the params name (room id, mic number, room type). */
    fun createAndJoinRoom(context: Context, params: Map<String, String>) {
        JsonUtil.sendGotoCommand(context, "goto_join_room", params)
    }

    fun gotoJoinRoom(context: Context, roomId: String?, source: String?) {
        JsonUtil.sendGotoCommand(context, "goto_join_room", mapOf("roomid" to roomId, "source" to source))
    }

    /** Follows a room goto that the server sent. */
    fun joinRoomWithSource(context: Context, goto: String?) {
        GotoHelper.gotoAction(context, goto)
    }
}
