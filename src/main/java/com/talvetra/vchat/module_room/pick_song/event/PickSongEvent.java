package com.talvetra.vchat.module_room.pick_song.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A singer row's pick request for the pick-song panel: the singer's user id as its title, whether
 * picking is open, and whether the row is the top one (which opens the song list instead).
 */
public final class PickSongEvent extends BaseEvent {
    /**
     * The fields are final, so a posted event never changes. A new state needs a new event.
     */
    private final String title;
    private final boolean enabled;
    private final boolean top;

    /**
     * title is the singer's user id, not display text. A top row opens the song list instead of
     * picking.
     */
    public PickSongEvent(String title, boolean enabled, boolean top) {
        this.title = title;
        this.enabled = enabled;
        this.top = top;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isTop() {
        return this.top;
    }
}
