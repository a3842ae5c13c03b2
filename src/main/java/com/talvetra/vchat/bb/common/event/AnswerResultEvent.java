package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * An answer to a chat question has its result; id names the question.
 */
public class AnswerResultEvent extends BaseEvent {

    /**
     * The id is set once here and never changed, so subscribers only read it.
     */
    private final String id;

    public AnswerResultEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
