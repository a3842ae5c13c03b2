/*
 * Holds a text view and a reusable runnable that sets it to GONE. hideOnMainThread posts that
 * runnable through ThreadPool so the change runs on the main thread. onStatusChanged only records
 * the latest status.
 */
package com.talvetra.vchat.module_room.guide

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.talvetra.vchat.framework.thread.ThreadPool

/**
 * 延迟隐藏文字类
 */
class DelayedHideView(private val viewStub: ViewStub? = null) {
    private var status = 0
    private var tipView: TextView? = null
    /**
     * While tipView is null the safe call makes this runnable do nothing.
     */
    private val hideRunnable = Runnable { tipView?.visibility = View.GONE }

    fun onStatusChanged(status: Int) {
        this.status = status
    }

    fun reset() {}

    fun hideOnMainThread() {
        ThreadPool.runOnMainThread(hideRunnable)
    }

    fun update(value: Int) {}

    companion object
}
