package com.talvetra.vchat.bb.common.task;

/**
 * A task that carries one value: the value is set before the task is posted and read when it runs.
 */
public abstract class ValueTask<T> implements Runnable {
    private T value;

    public ValueTask(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /**
     * Replaces the value the task will read, so set it before the task runs.
     */
    public void setValue(T value) {
        this.value = value;
    }
}
