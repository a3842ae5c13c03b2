package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A welcome text is to be sent in a group, mentioning the member it welcomes.
 */
public class GroupWelcomeMessageEvent extends BaseEvent {

    private final String groupId;
    private final String atUserId;
    private final String atUserName;
    private final String welcomeText;

    /**
     * The order is group, mention id, mention name, then text. All four are Strings, so swapped
     * arguments still compile.
     */
    public GroupWelcomeMessageEvent(String groupId, String atUserId, String atUserName, String welcomeText) {
        this.groupId = groupId;
        this.atUserId = atUserId;
        this.atUserName = atUserName;
        this.welcomeText = welcomeText;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public String getAtUserName() {
        return atUserName;
    }

    public String getWelcomeText() {
        return welcomeText;
    }
}
