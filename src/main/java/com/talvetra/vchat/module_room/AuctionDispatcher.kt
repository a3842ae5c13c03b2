package com.talvetra.vchat.module_room

import android.os.Handler
import android.os.Looper

/**
 * Drives the auction countdown on the main thread: one tick a second with the seconds left, then
 * the handler's action at zero. A new start replaces the running one.
 */
object AuctionDispatcher {

    private val handler = Handler(Looper.getMainLooper())
    private var running: Runnable? = null

    @JvmStatic
    fun start(seconds: Int, countdown: AuctionCountdown?, action: AuctionActionHandler?) {
        // Cancels the previous countdown's pending step, so two countdowns never tick together.
        running?.let { handler.removeCallbacks(it) }
        var left = seconds
        val step = object : Runnable {
            override fun run() {
                countdown?.tick(left)
                if (left <= 0) {
                    // Cleared before the action runs, so an action that calls start again keeps
                    // its new countdown.
                    running = null
                    action?.run()
                    return
                }
                left--
                handler.postDelayed(this, 1000L)
            }
        }
        running = step
        // The first tick goes out at once with the full count. start(3) ticks 3, 2, 1, 0, then
        // runs the action.
        step.run()
    }
}
