package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A user is to be mentioned (@) in the chat input.
 */
public class AtUserEvent extends BaseEvent {

    private final String targetId;
    private final String nickname;

    /**
     * Both values are kept as given. A null nickname is not replaced here.
     */
    public AtUserEvent(String targetId, String nickname) {
        this.targetId = targetId;
        this.nickname = nickname;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getNickname() {
        return nickname;
    }
}
