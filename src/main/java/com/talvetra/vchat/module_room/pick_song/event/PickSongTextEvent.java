/*
 * Event carrying a single string that is fixed when the event is constructed, built on the
 * framework's BaseEvent.
 */
package com.talvetra.vchat.module_room.pick_song.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PickSongTextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;

    public PickSongTextEvent(String text) {
        this.text = text;
    }

}
