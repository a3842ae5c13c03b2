/*
 * Runs tasks on one shared, lazily created pool, after a Robust PatchProxy check that can take
 * over the call.
 */
package com.talvetra.utils.tools;

import com.talvetra.codec.CodedTextDecoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static ThreadPoolExecutor executor;

    public static void execute(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 13482, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (runnable == null) {
            throw new IllegalArgumentException(CodedTextDecoder.decode(new byte[]{}));
        }
        if (executor == null) {
            // The first five tasks start core threads, the next five queue, then up to ten threads
            // run; beyond that CallerRunsPolicy runs the task on the calling thread. With core
            // timeout on, idle threads exit after 10 ms.
            executor = new ThreadPoolExecutor(5, 10, 10, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(5), new ThreadPoolExecutor.CallerRunsPolicy());
        }
        executor.allowCoreThreadTimeOut(true);
        executor.execute(runnable);
    }
}
