package com.talvetra.medialog.api;

/** The media log's switch: on in debug mode (set by the app's start-up task). */
public final class MediaLogApi {
    private static final MediaLogApi INSTANCE = new MediaLogApi();
    /**
     * volatile, so a change made on the start-up thread is seen by every thread that calls
     * isEnabled.
     */
    private volatile boolean debug;

    public static MediaLogApi getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isEnabled() {
        return debug;
    }
}
