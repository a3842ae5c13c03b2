/*
 * Holds the other user's id, a status string and an icon string for a paired relation. It has
 * plain getters and setters that check nothing, and each value stays null until set.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public class ValentineCPEntity implements Serializable {

    /**
     * 对方用户的id
     */
    private String remoteId;

    /**
     * cp 状态
     */
    private String cpStatus;

    private String cpIcon;


    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getCpStatus() {
        return cpStatus;
    }

    public void setCpStatus(String cpStatus) {
        this.cpStatus = cpStatus;
    }

    public String getCpIcon() {
        return cpIcon;
    }

    public void setCpIcon(String cpIcon) {
        this.cpIcon = cpIcon;
    }
}
