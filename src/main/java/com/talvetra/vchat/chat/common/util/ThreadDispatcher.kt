package com.talvetra.vchat.chat.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One background thread for small jobs off the main thread (player start and stop, cache writes).
 * Jobs run one at a time, in the order they were handed in, so a stop never overtakes its start.
 */
object ThreadDispatcher {
    /**
     * A daemon thread does not keep the process alive. With one thread, a long job delays every
     * job queued after it.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "ThreadDispatcher").apply { isDaemon = true }
    }

    /** The same executor, under the name some callers use. */
    @JvmField
    val mExecutor: ExecutorService = executor

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
