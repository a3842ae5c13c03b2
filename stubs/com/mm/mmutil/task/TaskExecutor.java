/*
 * Stand-in for the vendor mmutil library's TaskExecutor: a Task runs executeTask on a worker thread
 * (execute: a shared pool; enqueue: one task after another) and reports onTaskSuccess or onTaskError on
 * the main thread, then onTaskFinish. Tasks are kept under a tag; a cancelled task reports nothing.
 */
package com.mm.mmutil.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Object, Set<Task>> TAGGED = new ConcurrentHashMap<>();

    private TaskExecutor() {
    }

    public abstract static class Task {
        private volatile boolean cancelled;
        private volatile Future<?> future;

        /** Runs on a worker thread; its result goes to onTaskSuccess. */
        public abstract Object executeTask(Object[] params) throws Exception;

        public void onTaskSuccess(Object result) {
        }

        public void onTaskError(Exception e) {
        }

        /** Called after onTaskSuccess or onTaskError. */
        public void onTaskFinish() {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        void cancel() {
            cancelled = true;
            Future<?> f = future;
            if (f != null) {
                f.cancel(true);
            }
        }
    }

    public static void execute(Object tag, Task task) {
        submit(POOL, tag, task);
    }

    public static void enqueue(Object tag, Task task) {
        submit(QUEUE, tag, task);
    }

    public static void cancel(Object tag) {
        Set<Task> tasks = tag == null ? null : TAGGED.remove(tag);
        if (tasks != null) {
            for (Task task : tasks) {
                task.cancel();
            }
        }
    }

    public static void cancel(Object tag, Task task) {
        if (task == null) {
            return;
        }
        task.cancel();
        Set<Task> tasks = tag == null ? null : TAGGED.get(tag);
        if (tasks != null) {
            tasks.remove(task);
        }
    }

    public static void cancelAll(Object tag) {
        cancel(tag);
    }

    private static void submit(ExecutorService executor, Object tag, Task task) {
        if (task == null) {
            return;
        }
        if (tag != null) {
            TAGGED.computeIfAbsent(tag, k -> ConcurrentHashMap.newKeySet()).add(task);
        }
        task.future = executor.submit(() -> {
            if (task.cancelled) {
                return;
            }
            Object result = null;
            Exception error = null;
            try {
                result = task.executeTask(new Object[0]);
            } catch (Exception e) {
                error = e;
            }
            final Object r = result;
            final Exception err = error;
            MAIN.post(() -> {
                if (tag != null) {
                    Set<Task> tasks = TAGGED.get(tag);
                    if (tasks != null) {
                        tasks.remove(task);
                    }
                }
                if (task.cancelled) {
                    return;
                }
                if (err != null) {
                    task.onTaskError(err);
                } else {
                    task.onTaskSuccess(r);
                }
                task.onTaskFinish();
            });
        });
    }
}
