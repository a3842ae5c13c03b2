package com.talvetra.medialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the media log session of each channel (its log event) and the engine version the logs
 * are written for.
 */
public class MediaLogManager {
    private static final MediaLogManager INSTANCE = new MediaLogManager();
    private final Map<String, LogSession> sessions = new HashMap<>();
    private String engineVersion;

    public static MediaLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized LogSession getLogSession(String channelKey) {
        return sessions.get(channelKey);
    }

    /**
     * Opens, or refreshes, the log session of the event's channel.
     */
    public synchronized void addLogEvent(LogEvent logEvent) {
        if (logEvent == null) {
            return;
        }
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
