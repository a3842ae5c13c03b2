/*
 * Throttles a refresh task on the main handler so that it runs at most once per 60 seconds. bind
 * schedules the task a full minute out. refresh runs the task immediately only when a minute has
 * passed since the last run, and otherwise defers it for the remaining time. unbind and release
 * cancel any pending post.
 */
package com.talvetra.vchat.module_room

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.api.service.RoomApi

/**
 * 状态 监听器
 */
class ThrottledAdapter<T : RecyclerView.Adapter<*>> protected constructor() : RoomStatusRecyclerBinder<T>(null, null, null) {
    /**
     * Starting at zero makes the first refresh run immediately.
     */
    private var lastRunTime = 0L
    private var task: Runnable? = null
    private var destroyed = false

    override fun bind() {
        // Removing before posting keeps at most one pending run.
        ThreadPool.getMainHandler().remove(task)
        ThreadPool.getMainHandler().postDelayed(task, 60000L)
    }

    override fun unbind() {
        ThreadPool.getMainHandler().remove(task)
    }

    /**
     * perform the data refresh now.
     * but when allowed under check.
     */
    override fun refresh() {
        val diff = System.currentTimeMillis() - lastRunTime
        if (diff < 60000L) {
            ThreadPool.getMainHandler().remove(task)
            // For example, a last run 20 s ago gives diff 20000, so the task is posted for 40000
            // ms.
            ThreadPool.getMainHandler().postDelayed(task, 60000L - diff)
        } else {
            // The timestamp is set before running, so the task counts as run even if it throws.
            lastRunTime = System.currentTimeMillis()
            task!!.run()
        }
    }

    override fun release() {
        this.destroyed = true
        ThreadPool.getMainHandler().remove(task)
    }

    private object ThrottledApiProvider : () -> RoomApi {
        override fun invoke(): RoomApi {
            // Each invocation creates a new RoomApi rather than reusing one.
            return ServiceLocator.instance.createDefaultService(RoomApi::class.java)
        }
    }

}
