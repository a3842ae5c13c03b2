package com.talvetra.medialog.api;

/**
 * Switch of the media log: the start-up task sets debug mode, and the media pipeline's logger
 * writes its log only while it is on.
 */
public final class MediaLogApi {
    private static final MediaLogApi INSTANCE = new MediaLogApi();

    private volatile boolean debug;

    private MediaLogApi() {
    }

    public static MediaLogApi getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Whether media log lines are written: true in debug mode. */
    public boolean isEnabled() {
        return debug;
    }
}
