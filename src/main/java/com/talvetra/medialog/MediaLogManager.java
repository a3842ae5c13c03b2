package com.talvetra.medialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The media log's session: when it started (ms, the time the manager was first used), the
 * sequence number of each report taken from it (1, 2, ...), the log session of each channel (its
 * log event) and the engine version the logs are written for.
 */
public final class MediaLogManager {
    private static final MediaLogManager INSTANCE = new MediaLogManager();

    /**
     * Taken when the singleton is built, on first use of the class.
     */
    private final long startTime = System.currentTimeMillis();
    private final AtomicLong seq = new AtomicLong();
    private final Map<String, LogSession> sessions = new HashMap<>();
    private String engineVersion;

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
        // Increments before returning, so the first report gets 1. Concurrent callers never get
        // the same number.
        return seq.incrementAndGet();
    }

    public synchronized LogSession getLogSession(String channelKey) {
        return sessions.get(channelKey);
    }

    /**
     * Opens, or refreshes, the log session of the event's channel.
     */
    public synchronized void addLogEvent(LogEvent logEvent) {
        // A null event is ignored.
        if (logEvent == null) {
            return;
        }
        // An existing session keeps its object and only takes the newer event, so anyone holding
        // that LogSession sees the change.
        LogSession session = sessions.get(logEvent.getChannelKey());
        if (session == null) {
            session = new LogSession();
            sessions.put(logEvent.getChannelKey(), session);
        }
        session.logEvent = logEvent;
    }

    public synchronized void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public synchronized String getEngineVersion() {
        return engineVersion;
    }

    public static class LogSession {
        public LogEvent logEvent;
    }
}
