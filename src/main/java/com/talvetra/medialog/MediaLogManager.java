package com.talvetra.medialog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The media log's session: when it started (ms, the time the manager was first used) and the
 * sequence number of each report taken from it (1, 2, ...).
 */
public final class MediaLogManager {
    private static final MediaLogManager INSTANCE = new MediaLogManager();

    private final long startTime = System.currentTimeMillis();
    private final AtomicLong seq = new AtomicLong();

    private MediaLogManager() {
    }

    public static MediaLogManager getInstance() {
        return INSTANCE;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The next report's sequence number. */
    public long getSeq() {
        return seq.incrementAndGet();
    }
}
