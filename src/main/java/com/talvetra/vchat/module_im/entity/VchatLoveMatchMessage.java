package com.talvetra.vchat.module_im.entity;

/**
 * One love-match message waiting to be shown: the session it belongs to and the message as JSON.
 * A session keeps at most one row (sessionId is unique, so a newer message replaces the older).
 */
public class VchatLoveMatchMessage {
    private Long dbId;
    private String sessionId;
    private String message;

    /**
     * Takes the columns in the order dbId, sessionId, message. message stays JSON text and is not
     * parsed here.
     */
    public VchatLoveMatchMessage(Long dbId, String sessionId, String message) {
        this.dbId = dbId;
        this.sessionId = sessionId;
        this.message = message;
    }

    /**
     * Leaves all three fields null.
     */
    public VchatLoveMatchMessage() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
