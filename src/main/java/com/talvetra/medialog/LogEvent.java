package com.talvetra.medialog;

/**
 * The media log's description of one media session: who streams where, on which client and
 * device, and the keys its log upload is signed with.
 */
public class LogEvent {
    /**
     * MediaLogManager files the event's log session under this key.
     */
    private String channelKey;
    private String streamToken;
    private int logType;
    private String userId;
    private String signature;
    private String appKey;
    private String mediaUrl;
    private int clientType;
    private String deviceId;
    private int fpsMode;

    public LogEvent() {
    }

    /**
     * Only these three are set; the other fields stay null or 0 until their setters run.
     */
    public LogEvent(String channelKey, String streamToken, String userId) {
        this.channelKey = channelKey;
        this.streamToken = streamToken;
        this.userId = userId;
    }

    public void setStreamToken(String streamToken) {
        this.streamToken = streamToken;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getChannelKey() {
        return channelKey;
    }

    /**
     * Changing the key after addLogEvent does not move the session, which stays filed under the
     * old key.
     */
    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFpsMode(int fpsMode) {
        this.fpsMode = fpsMode;
    }
}
