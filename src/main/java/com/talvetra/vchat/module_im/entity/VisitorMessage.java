package com.talvetra.vchat.module_im.entity;

/**
 * A visitor notice (table VISITOR_MESSAGE): who visited (remoteId), its text, when, and its unread
 * count (isRead, summed into the visitor session's unread count).
 */
public class VisitorMessage {
    private Long dbId;
    private String notifyId;
    private String remoteId;
    private String text;
    /**
     * createTime is a primitive long, so a message whose time was never set reads 0, never null.
     */
    private long createTime;
    /**
     * isRead is a count, not a flag. It is added as a number to the visitor session's unread
     * total, so 0 adds nothing and 2 adds two.
     */
    private int isRead;

    /**
     * Arguments follow the field order; remoteId and text are both Strings and swap silently.
     */
    public VisitorMessage(Long dbId, String notifyId, String remoteId, String text, long createTime, int isRead) {
        this.dbId = dbId;
        this.notifyId = notifyId;
        this.remoteId = remoteId;
        this.text = text;
        this.createTime = createTime;
        this.isRead = isRead;
    }

    public VisitorMessage() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getNotifyId() {
        return this.notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
