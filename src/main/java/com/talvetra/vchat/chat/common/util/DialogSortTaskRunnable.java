package com.talvetra.vchat.chat.common.util;

/**
 * A dialog waiting in {@link DialogSortManager}'s queue: higher priorities are shown first. When it
 * runs it shows its dialog ({@link #runTask()}), then {@link #onTaskComplete()}; it stays at the
 * head of the queue while {@link #shouldRepeat()} says so, and {@link #cancel()} frees the queue
 * for the next dialog.
 */
public abstract class DialogSortTaskRunnable implements Runnable {
    private final int priority;

    public DialogSortTaskRunnable(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract void runTask();

    public void onTaskComplete() {
    }

    public boolean shouldRepeat() {
        return false;
    }

    @Override
    public void run() {
        runTask();
        onTaskComplete();
        // A repeating dialog keeps its place at the head, so the next dialog waits until this one
        // calls cancel().
        if (!shouldRepeat()) {
            cancel();
        }
    }

    /** Leaves the queue and lets the next dialog run. */
    public void cancel() {
        DialogSortManager manager = DialogSortManager.getInstance();
        // Only a task still in the queue posts the next one, so a second cancel() never starts two
        // dialogs.
        if (manager.remove(this)) {
            manager.postNextTask();
        }
    }
}
