package com.talvetra.mls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): runs the background tasks of Lua objects,
 * each under its owner's tag, and cancels an owner's unfinished tasks when it is released.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Object, List<Future<?>>> tasks = new HashMap<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void execute(Object tag, Runnable task) {
        List<Future<?>> list = tasks.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(tag, list);
        }
        list.add(executor.submit(task));
    }

    public synchronized void cancel(Object tag) {
        List<Future<?>> list = tasks.remove(tag);
        if (list != null) {
            for (Future<?> future : list) {
                future.cancel(true);
            }
        }
    }
}
