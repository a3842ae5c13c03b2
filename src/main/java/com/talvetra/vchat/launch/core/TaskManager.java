package com.talvetra.vchat.launch.core;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.talvetra.vchat.launch.executor.ExecutorProvider;
import com.talvetra.vchat.launch.task.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the start-up tasks: each enabled task of this process starts once the tasks it depends on
 * have finished, on its own executor, on the shared pool, or on the thread that started the tasks.
 * {@link #waitForFinish()} blocks until every task that is not delayed has finished, and then
 * starts the delayed ones.
 */
public final class TaskManager {
    private static final String TAG = "TaskManager";
    /**
     * Volatile so that getInstance can read it without taking the lock.
     */
    private static volatile TaskManager instance;

    private final Application application;
    /**
     * Keyed by class, so there is one task per class. Insertion order sets the order in which
     * tasks ready together are dispatched.
     */
    private final Map<Class<? extends BaseTask>, BaseTask> tasks = new LinkedHashMap<>();
    /**
     * Each task maps to the tasks that wait for it.
     */
    private final Map<BaseTask, List<BaseTask>> dependents = new HashMap<>();
    /**
     * The number of dependencies not yet finished; a task is dispatched when this reaches 0.
     */
    private final Map<BaseTask, Integer> waitingFor = new HashMap<>();
    private final Set<BaseTask> delayed = new HashSet<>();
    private final List<BaseTask> heldBack = new ArrayList<>();
    /**
     * Holds the bodies of tasks that must run on the starter thread, plus empty wake-ups.
     */
    private final LinkedBlockingQueue<Runnable> starterQueue = new LinkedBlockingQueue<>();
    private ExecutorService pool;
    private Thread starterThread;
    private boolean debug;
    private boolean released;
    /**
     * Counts only tasks that are not delayed; waitForFinish returns once it is 0.
     */
    private int unfinished;
    /**
     * Only the first failure of a needWait task is kept.
     */
    private Throwable criticalFailure;

    private TaskManager(Application application) {
        this.application = application;
    }

    /**
     * Only the first call's application is kept; later calls change nothing.
     */
    public static void init(Application application) {
        synchronized (TaskManager.class) {
            if (instance == null) {
                instance = new TaskManager(application);
            }
        }
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TaskManager.init was not called");
        }
        return instance;
    }

    public TaskManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Adds a task; a second task of the same class replaces the first. */
    public TaskManager addTask(BaseTask task) {
        synchronized (this) {
            tasks.put(task.getClass(), task);
        }
        return this;
    }

    private boolean isMainProcess() {
        // Application.getProcessName exists from API 28. Below that, the name is unknown and the
        // process counts as the main one.
        String processName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return processName == null || processName.equals(application.getPackageName());
    }

    private boolean runsHere(BaseTask task, boolean mainProcess) {
        if (!task.isEnabledByDefault()) {
            return false;
        }
        // In a sub process, a task needs runInSubProcess and must not be main-process-only.
        return mainProcess ? task.runInMainProcess() : task.runInSubProcess() && !task.isMainProcessOnly();
    }

    public void startTasks() {
        List<BaseTask> ready = new ArrayList<>();
        synchronized (this) {
            // The calling thread becomes the starter thread, where tasks that are not async run.
            starterThread = Thread.currentThread();
            if (pool == null) {
                // The pool is created once and reused on later calls.
                pool = ExecutorProvider.newCpuExecutor();
            }
            boolean mainProcess = isMainProcess();
            List<BaseTask> selected = new ArrayList<>();
            for (BaseTask task : tasks.values()) {
                if (runsHere(task, mainProcess)) {
                    selected.add(task);
                }
            }
            Map<Class<? extends BaseTask>, BaseTask> byClass = new HashMap<>();
            for (BaseTask task : selected) {
                byClass.put(task.getClass(), task);
                dependents.put(task, new ArrayList<>());
            }
            for (BaseTask task : selected) {
                int count = 0;
                List<Class<? extends BaseTask>> deps = task.getDependencies();
                if (deps != null) {
                    for (Class<? extends BaseTask> dep : deps) {
                        BaseTask before = byClass.get(dep);
                        // a dependency that is not run in this process does not hold the task back
                        if (before != null && before != task) {
                            dependents.get(before).add(task);
                            // A class listed twice counts twice but is also added twice to
                            // dependents, so the count still reaches 0.
                            count++;
                        }
                    }
                }
                waitingFor.put(task, count);
            }
            // The check runs before anything is dispatched, so a cycle throws with no task
            // started.
            checkNoCycle(selected);
            // a task that waits for a delayed task is delayed too
            for (BaseTask task : selected) {
                if (task.isDelayed()) {
                    markDelayed(task);
                }
            }
            for (BaseTask task : selected) {
                if (!delayed.contains(task)) {
                    unfinished++;
                }
                if (waitingFor.get(task) == 0) {
                    ready.add(task);
                }
            }
        }
        // Dispatch happens outside the lock, so tasks that finish at once can take it to release
        // their dependents.
        for (BaseTask task : ready) {
            dispatch(task);
        }
        // Runs the starter-thread tasks queued so far. Ones that become ready later are run by
        // waitForFinish.
        drainStarterQueue();
    }

    private void markDelayed(BaseTask task) {
        // add returns false for a task already marked, so shared dependents are walked only once.
        if (delayed.add(task)) {
            for (BaseTask after : dependents.get(task)) {
                markDelayed(after);
            }
        }
    }

    private void checkNoCycle(List<BaseTask> selected) {
        // Works on a copy so the real counts in waitingFor stay untouched.
        Map<BaseTask, Integer> left = new HashMap<>(waitingFor);
        List<BaseTask> free = new ArrayList<>();
        for (BaseTask task : selected) {
            if (left.get(task) == 0) {
                free.add(task);
            }
        }
        int done = 0;
        while (!free.isEmpty()) {
            BaseTask task = free.remove(free.size() - 1);
            done++;
            for (BaseTask after : dependents.get(task)) {
                int count = left.get(after) - 1;
                left.put(after, count);
                if (count == 0) {
                    free.add(after);
                }
            }
        }
        // Tasks on a cycle never reach a count of 0. For example, with A and B waiting for each
        // other, done stays below selected.size().
        if (done != selected.size()) {
            throw new IllegalStateException("start-up tasks depend on each other in a cycle");
        }
    }

    private void dispatch(BaseTask task) {
        synchronized (this) {
            // Until release, a delayed task whose dependencies are done is parked in heldBack.
            if (delayed.contains(task) && !released) {
                heldBack.add(task);
                return;
            }
        }
        Runnable body = () -> execute(task);
        // Before release, a task that is not async is queued for the starter thread. After
        // release, it is posted to the main looper when that is the starter thread, and otherwise
        // run on the calling thread.
        if (!task.shouldRunAsync()) {
            if (released) {
                postToStarter(body);
            } else {
                starterQueue.add(body);
            }
            return;
        }
        ExecutorService executor = task.executor();
        (executor != null ? executor : pool).execute(body);
    }

    private void postToStarter(Runnable body) {
        if (Looper.getMainLooper() != null && starterThread == Looper.getMainLooper().getThread()) {
            new Handler(Looper.getMainLooper()).post(body);
        } else {
            body.run();
        }
    }

    private void execute(BaseTask task) {
        long start = SystemClock.uptimeMillis();
        // Throwable is caught so that a failed task still releases its dependents and counts down.
        // Otherwise unfinished would never reach 0.
        try {
            task.run();
        } catch (Throwable throwable) {
            Log.e(TAG, "start-up task failed: " + task.getClass().getName(), throwable);
            // Only failures of needWait tasks are rethrown by waitForFinish.
            if (task.needWait()) {
                synchronized (this) {
                    if (criticalFailure == null) {
                        criticalFailure = throwable;
                    }
                }
            }
        }
        if (debug) {
            Log.d(TAG, task.getClass().getSimpleName() + " took " + (SystemClock.uptimeMillis() - start) + " ms on "
                    + Thread.currentThread().getName());
        }
        List<BaseTask> ready = new ArrayList<>();
        synchronized (this) {
            for (BaseTask after : dependents.get(task)) {
                int count = waitingFor.get(after) - 1;
                waitingFor.put(after, count);
                if (count == 0) {
                    ready.add(after);
                }
            }
            // Delayed tasks were never counted in unfinished.
            if (!delayed.contains(task)) {
                unfinished--;
                // Wakes a waitForFinish blocked in wait() on a thread other than the starter.
                notifyAll();
            }
        }
        for (BaseTask after : ready) {
            dispatch(after);
        }
        // wake a waiting starter thread so that it sees the count change
        starterQueue.add(() -> { });
    }

    private void drainStarterQueue() {
        // Other threads leave the queue to the starter thread.
        if (Thread.currentThread() != starterThread) {
            return;
        }
        Runnable body;
        while ((body = starterQueue.poll()) != null) {
            body.run();
        }
    }

    /**
     * Blocks until every task that is not delayed has finished, running meanwhile the tasks that
     * belong on this thread; then starts the delayed tasks. Rethrows the failure of a task that
     * start-up needs ({@link BaseTask#needWait()}).
     */
    public void waitForFinish() {
        // The starter thread polls the queue instead of calling wait(), because queued tasks must
        // run on it.
        if (Thread.currentThread() == starterThread) {
            while (true) {
                synchronized (this) {
                    if (unfinished <= 0) {
                        break;
                    }
                }
                try {
                    // The 50 ms bound rechecks the count even when no wake-up arrives.
                    Runnable body = starterQueue.poll(50, TimeUnit.MILLISECONDS);
                    if (body != null) {
                        body.run();
                    }
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag and stops waiting. The delayed tasks are still
                    // released, even though tasks may be unfinished.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } else {
            synchronized (this) {
                while (unfinished > 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        List<BaseTask> later;
        Throwable failure;
        synchronized (this) {
            // Set before the held tasks are dispatched, so dispatch no longer parks them.
            released = true;
            later = new ArrayList<>(heldBack);
            heldBack.clear();
            failure = criticalFailure;
        }
        for (BaseTask task : later) {
            dispatch(task);
        }
        if (failure != null) {
            // Thrown only after the delayed tasks have been started.
            throw new IllegalStateException("a start-up task failed", failure);
        }
    }
}
