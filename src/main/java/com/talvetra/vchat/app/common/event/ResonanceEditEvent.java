package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The resonance labels were edited; carries them as JSON.
 */
public final class ResonanceEditEvent extends BaseEvent {
    /**
     * Raw JSON text, not parsed here; it may be malformed or null.
     */
    private final String json;

    public ResonanceEditEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
