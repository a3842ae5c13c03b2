package com.galravan.photon.baseim.im;

/**
 * A task queued for sending: its sending type and its id.
 */
public interface ITask {
    /**
     * The sending type is a plain int code; getId names this task.
     */
    int getType();

    String getId();
}
