/*
 * Event carrying one boolean, fixed at construction, for PickSongFlagSubscriber implementations to
 * receive through the framework's event base types.
 */
package com.talvetra.vchat.module_room.pick_song.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PickSongFlagEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean flag;

    public PickSongFlagEvent(boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }

}
