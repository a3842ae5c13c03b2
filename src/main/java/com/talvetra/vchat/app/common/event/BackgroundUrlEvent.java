package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A new background picture, as an address or a file path.
 */
public final class BackgroundUrlEvent extends BaseEvent {
    /**
     * This may be a remote address or a local file path, so subscribers must handle both forms.
     */
    private final String url;

    public BackgroundUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
