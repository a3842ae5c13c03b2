package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A voice card was liked (true) or unliked.
 */
public final class VoiceGoodLikeEvent extends BaseEvent {
    /**
     * True for a like, false for an unlike; fixed at construction.
     */
    private final boolean like;

    public VoiceGoodLikeEvent(boolean like) {
        this.like = like;
    }

    public boolean isLike() {
        return like;
    }
}
