package com.talvetra.vchat.launch.task;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * One start-up task run by {@link com.talvetra.vchat.launch.core.TaskManager}. A task does its work
 * in {@link #run()} (or in {@link #initialize()}, which the default run calls), names the task
 * classes that must finish before it, and says in which processes and on which thread it runs.
 */
public abstract class BaseTask implements Runnable {

    @Override
    public void run() {
        // A subclass that overrides run() without calling super never reaches initialize().
        initialize();
    }

    /** The work of a task that does not override {@link #run()}. */
    public void initialize() {
    }

    /** The task classes that must finish before this one; by default {@link #dependencies()}. */
    public List<Class<? extends BaseTask>> getDependencies() {
        // Override either this or dependencies(); the value may be null rather than an empty list.
        return dependencies();
    }

    public List<Class<? extends BaseTask>> dependencies() {
        // Null, not an empty list, so readers of the dependencies must allow for null.
        return null;
    }

    /** A task that is not enabled is not run, and tasks that depend on it do not wait for it. */
    public boolean isEnabledByDefault() {
        return true;
    }

    public boolean runInMainProcess() {
        return true;
    }

    public boolean runInSubProcess() {
        return false;
    }

    /** Keeps the task out of the other processes, even if {@link #runInSubProcess()} allows them. */
    public boolean isMainProcessOnly() {
        return false;
    }

    /** A task whose failure stops start-up: waitForFinish rethrows it. */
    public boolean isCritical() {
        return false;
    }

    public boolean needWait() {
        // Follows isCritical unless overridden, so a critical task is waited for by default.
        return isCritical();
    }

    /** A delayed task starts only after waitForFinish has seen the other tasks finish. */
    public boolean isDelayed() {
        return false;
    }

    /** Runs the task on the thread that starts the tasks (the main thread at start-up). */
    public boolean runOnMainThread() {
        return false;
    }

    public boolean shouldRunAsync() {
        // The inverse of runOnMainThread unless one of the two is overridden.
        return !runOnMainThread();
    }

    /** The executor of the task; null uses the manager's pool. */
    public ExecutorService executor() {
        // Delegates to createExecutor, so overriding either one sets the task's executor.
        return createExecutor();
    }

    public ExecutorService createExecutor() {
        return null;
    }
}
