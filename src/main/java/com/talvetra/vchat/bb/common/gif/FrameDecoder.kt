/*
 * Runs GIF frame-decoding jobs on one shared thread pool; decodeAsync wraps the options in a
 * FrameDecodeTask and queues it without waiting.
 */
package com.talvetra.vchat.bb.common.gif

import android.content.Context
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object FrameDecoder {

    private val executor: ThreadPoolExecutor

    init {
        val corePoolSize = Runtime.getRuntime().availableProcessors() + 1

        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in line
        // rather than being rejected.
        executor = ThreadPoolExecutor(
                corePoolSize, corePoolSize, 60, TimeUnit.SECONDS, LinkedBlockingQueue(),
                NamedThreadFactory()
        )
    }

    fun decodeAsync(context: Context, options: DecodeOptions) {
        // Only the application context is handed to the task, so the caller's Context is not kept
        // while the job is queued.
        executor.submit(FrameDecodeTask(context.applicationContext, options))
    }

    class NamedThreadFactory : ThreadFactory {
        /**
         * Numbers start at 1 and increase atomically, so threads created concurrently get distinct
         * names.
         */
        private val threadNumber = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            return Thread(r, " Thread #" + threadNumber.getAndIncrement())
        }
    }
}
