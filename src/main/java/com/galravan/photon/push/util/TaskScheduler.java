/*
 * Runs background work on one shared, lazily created ScheduledThreadPoolExecutor. submit returns a
 * Future for a Callable, execute runs a Runnable at once, and schedule runs it after a delay.
 * Every entry point calls ensureExecutor first, so no setup call is needed before use.
 */
package com.galravan.photon.push.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程调度器
 */
public class TaskScheduler {

    /**
     * Assigned only in ensureExecutor while still null, so once created it is never replaced.
     */
    private static ScheduledThreadPoolExecutor executor;

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    public static Future submit(Callable callable) {
        ensureExecutor();
        return executor.submit(callable);
    }

    /**
     * 确保Executor 被正确的初始化
     */
    private synchronized static void ensureExecutor() {
        // The method is synchronized, so threads racing on first use cannot each create their own
        // executor.
        if (executor != null) {
            return;
        }
        // 初始化Executor
        executor = new ScheduledThreadPoolExecutor(10, new PhotonThreadFactory(), new PhotonRejectedHandler());
        // Core size 10 with at most 10 threads; idle threads end after 30 seconds.
        executor.setMaximumPoolSize(10);
        // Keep-alive must be set before allowCoreThreadTimeOut(true), which throws
        // IllegalArgumentException when the keep-alive time is not above zero.
        executor.setKeepAliveTime(30, keepAliveUnit);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 提交线程任务，并在Executor上立即执行
     *
     * @param runnable 执行任务
     */
    public synchronized static void execute(Runnable runnable) {
        // A zero delay queues the task to run as soon as a pool thread is free.
        schedule(runnable, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * 延时执行runnable
     *
     * @param command  需要执行的runnable
     * @param delay    delay时长
     * @param timeUnit delay时长的制定单位
     */
    public synchronized static void schedule(Runnable command, long delay, TimeUnit timeUnit) {
        ensureExecutor();
        if (AppInfo.debug) {
            executor.schedule(new SafeRunnable(command), delay, timeUnit);
        } else {
            executor.schedule(command, delay, timeUnit);
        }
    }

}
