package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The server answered a voice-card like: liked or not.
 */
public final class VoiceLikedEvent extends BaseEvent {
    /**
     * Reflects the server's answer, not the local tap; fixed at construction.
     */
    private final boolean liked;

    public VoiceLikedEvent(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }
}
