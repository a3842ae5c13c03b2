package com.talvetra.vchat.module_im.entity;

/**
 * A system notice (table NOTIFY_MESSAGE, notifyId unique): sender, text, time and whether it was read.
 */
public class NotifyMessage {
    /**
     * Null until the row is stored.
     */
    private Long dbId;
    private String notifyId;
    private String remoteId;
    private String text;
    /**
     * The empty constructor leaves createTime 0 and isRead false.
     */
    private long createTime;
    private boolean isRead;

    public NotifyMessage(Long dbId, String notifyId, String remoteId, String text, long createTime, boolean isRead) {
        this.dbId = dbId;
        this.notifyId = notifyId;
        this.remoteId = remoteId;
        this.text = text;
        this.createTime = createTime;
        this.isRead = isRead;
    }

    public NotifyMessage() {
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

    /**
     * Named after the field, so bean-style readers see a property called isRead.
     */
    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
