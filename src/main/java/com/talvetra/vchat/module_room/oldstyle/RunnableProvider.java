/*
 * Supplies a Runnable through its single method; each implementation decides what it runs.
 */
package com.talvetra.vchat.module_room.oldstyle;

public interface RunnableProvider {
    Runnable getRunnable();
}
