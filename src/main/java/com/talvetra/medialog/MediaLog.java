package com.talvetra.medialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one log record per channel key for the media log uploads of a link session. A record's
 * state stays null until an answer for that upload is set.
 */
public class MediaLog {
    private static final MediaLog INSTANCE = new MediaLog();
    private final Map<String, Record> records = new HashMap<>();

    public static MediaLog getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the log record of a channel; a later upload for the same channel replaces it.
     */
    public synchronized void upload(String channelKey, String streamToken, String userId, String signature,
                                    String appKey, MediaLogUploader uploader) {
        // A new record each time, so an earlier record of the same channel is dropped with its
        // state.
        Record record = new Record();
        record.channelKey = channelKey;
        record.streamToken = streamToken;
        record.userId = userId;
        record.signature = signature;
        record.appKey = appKey;
        record.uploader = uploader;
        records.put(channelKey, record);
    }

    public synchronized Record findRecord(String channelKey) {
        // null when no upload was started for that key.
        return records.get(channelKey);
    }

    public static class Record {
        public String channelKey;
        public String streamToken;
        public String userId;
        public String signature;
        public String appKey;
        public MediaLogUploader uploader;
        /** The answer to the upload; null while there is none. */
        public State state;
    }

    public static class State {
        /** 0 when the upload succeeded. */
        public int code;
        public String message;
    }
}
