package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * An age range was picked; carries its text.
 */
public final class AgeSelectEvent extends BaseEvent {
    /**
     * The range text exactly as picked; it is not parsed into numbers here.
     */
    private final String ageString;

    public AgeSelectEvent(String ageString) {
        this.ageString = ageString;
    }

    public String getAgeString() {
        return ageString;
    }
}
