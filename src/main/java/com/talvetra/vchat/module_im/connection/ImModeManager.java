package com.talvetra.vchat.module_im.connection;

/**
 * The IM mode the open chat screen works in (ChatActivity sets 3 while it is connected to IM).
 */
public final class ImModeManager {

    private static final ImModeManager INSTANCE = new ImModeManager();

    /**
     * Volatile so a mode set on one thread is seen by reads on others. It is 0 until setMode is
     * called.
     */
    private volatile int mode;

    private ImModeManager() {
    }

    public static ImModeManager getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
