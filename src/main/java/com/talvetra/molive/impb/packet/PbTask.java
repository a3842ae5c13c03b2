/*
 * Unit of outgoing work routed by taskType; workers call trySend, then execute on success,
 * otherwise cancel.
 */
package com.talvetra.molive.impb.packet;

import com.talvetra.im.client.AbsConnection;

public abstract class PbTask {
    public TaskType taskType;
    public boolean finished = false;

    public PbTask(TaskType type) {
        this.taskType = type;
    }

    public void markFinished() {
        finished = true;
    }

    public abstract void execute();

    public abstract boolean trySend(AbsConnection connection);

    public abstract void cancel();
}
