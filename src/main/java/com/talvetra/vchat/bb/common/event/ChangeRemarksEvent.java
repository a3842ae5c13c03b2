package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The remark name of a user was changed.
 */
public class ChangeRemarksEvent extends BaseEvent {

    private final String userId;
    /**
     * The remark is kept as given, empty or null included, and subscribers decide what it means.
     */
    private final String remark;

    public ChangeRemarksEvent(String userId, String remark) {
        this.userId = userId;
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }
}
